/*
 * Hosts a set of fragments in one container: four tab pages picked from a bottom bar, plus two
 * second-level pages (a payment page and a third-party page) shown in place of the tabs. Red-point
 * badges come from the FloatResultBean held on HuosdkInnerManager, and selecting a tab clears that
 * tab's badge and lowers the bean's overall count. Every page switch opens one transaction, passes
 * it through hideFragments, then adds or shows the target page. pageMode and selectedTab record
 * where the user is, so onKeyDown can send the back key to the visible page. The activity is
 * launched through start(), which packs the payment extras, and a non-empty urlParams opens the
 * payment page straight away.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.domain.FloatResultBean;
import com.game.sdk.log.LogUtil2;
import com.game.sdk.util.ResourceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 通用fragment的Activity加载页面
 * 
 */
public class HuoPluginActivity extends Activity implements OnClickListener {

	/**
	 * Both are reassigned on every page switch; transaction only holds the transaction being built
	 * until its commit.
	 */
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	// 自定义界面相关
	private RelativeLayout maskArea;
	private RelativeLayout tabLayout01;
	private RelativeLayout tabLayout02;
	private RelativeLayout tabLayout03;
	private RelativeLayout tabLayout04;
	private ImageView tabImage01;
	private ImageView tabImage02;
	private ImageView tabImage03;
	private ImageView tabImage04;
	private ImageView redPoint01;  //用户红点
	private ImageView redPoint02;  //商务红点
	private ImageView redPoint03;  //礼包红点
	private ImageView redPoint04;  //k币红点

	/**
	 * Static, so the value is shared across instances; initViews overwrites it from the intent
	 * each time.
	 */
	private static float productPrice;
	/**
	 * Each page fragment is created the first time it is shown and then kept and hidden, so its
	 * state survives tab switches; otherFragment is the exception, because hideFragments removes
	 * it and sets it to null.
	 */
	private UserFragment userFragment;
	private BusinessFragment businessFragment; // SDK商务fragment
	private GiftFragment giftFragment;
	private KcoinFragment kcoinFragment; // K币fragment
	private OtherFragment otherFragment; // 第三方页面
	private PayFragment payFragment; // 支付fragment
	private String urlParams;
	private String authKey;
	private String productName;

	/**
	 * initViews and selectTab read getFooter() at indexes 0 to 3 in tab order, so the bean must
	 * hold at least four footer entries.
	 */
	private FloatResultBean floatResult;  //floatView请求数据

	/**
	 * 当前一级界面状态<br>
	 * 0:表示当前处于4个tab项<br>
	 * 1：表示当前处于二级子界面
	 */
	private int pageMode;

	/**
	 * 当前所选中的页面类型，放于一级界面<br>
	 * 0:表示当前用户fragment
	 * 1:表示当前商务fragment
	 * 2:表示当前礼包fragment
	 * 3:表示当前k币fragment
	 * 默认值为0
	 */
	private int selectedTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "R.layout.huo_sdk_activity_plugin"));
		// floatResult must be assigned before initViews, which reads it on its first line.
		floatResult = HuosdkInnerManager.floatResultBean;
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		LogUtil2.e("getRedpoint="+floatResult.getRedpoint());
		// Registers this instance on the manager singleton, so other SDK code can reach the
		// running activity.
		HuosdkInnerManager.getInstance().pluginActivity=this;
		
		pageMode = 0;
		// 配置ImageLoader
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				getApplicationContext());
		// The image loader runs below normal thread priority, keeps one size per image in memory,
		// names disk files by MD5, caps the disk cache at 50 MB and serves the newest request
		// first.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		// 不缓存多尺寸
		builder.denyCacheImageMultipleSizesInMemory(); 
		// 缓存文件名使用md5形式
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator()); 
		// 缓存空间大小
		builder.diskCacheSize(50 * 1024 * 1024); 
		// 运行优先级
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.writeDebugLogs();
		// 初始化ImageLoader
		ImageLoader.getInstance().init(builder.build());

		// Views are looked up by resource name through ResourceUtil. initViews runs again after a
		// configuration change, so these references are refreshed to point into the newly inflated
		// layout.
		maskArea = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_mask_area"));
		tabLayout01 = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tab01"));
		tabLayout02 = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tab02"));
		tabLayout03 = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tab03"));
		tabLayout04 = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tab04"));
		tabImage01 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tabImage01"));
		tabImage02 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tabImage02"));
		tabImage03 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tabImage03"));
		tabImage04 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_tabImage04"));
		redPoint01 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_iv_red01"));
		redPoint02 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_iv_red02"));
		redPoint03 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_iv_red03"));
		redPoint04 = (ImageView) findViewById(ResourceUtil.getResourceId(this, "R.id.huo_sdk_iv_red04"));
		// Each tab-bar item passes its index, 0 to 3, to selectTab.
		tabLayout01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});

		tabLayout02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});

		tabLayout03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(2);
			}
		});

		tabLayout04.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTab(3);
			}
		});

		// Badges for tabs 1 to 3 are set from footer entries 1 to 3; for example, a getRedpoint()
		// of 3 on entry 2 makes redPoint03 visible. Tab 0 is not set here, because selectTab(0)
		// below clears entry 0 anyway.
		if (floatResult.getFooter().get(1).getRedpoint() > 0) {
			redPoint02.setVisibility(View.VISIBLE);
		} else {
			redPoint02.setVisibility(View.INVISIBLE);
		}

		if (floatResult.getFooter().get(2).getRedpoint() > 0) {
			redPoint03.setVisibility(View.VISIBLE);
		} else {
			redPoint03.setVisibility(View.INVISIBLE);
		}
		
		if (floatResult.getFooter().get(3).getRedpoint() > 0) {
			redPoint04.setVisibility(View.VISIBLE);
		} else {
			redPoint04.setVisibility(View.INVISIBLE);
		}
		
		// The user tab is created before the intent is read, so when payment parameters are
		// present it sits hidden under the payment page.
		selectTab(0);
		// A tap on the mask area outside the panel closes the activity.
		maskArea.setOnClickListener(this);

		Intent intent = getIntent();
		urlParams = intent.getStringExtra("urlParams"); // 充值需要的信息
		authKey = intent.getStringExtra("authKey");     // 第三方密钥
		productName = intent.getStringExtra("product_name"); // 产品名
		// The price is 0f when the extra is absent.
		productPrice = intent.getFloatExtra("product_price", 0f); // 产品金额
		LogUtil2.e("urlParams = " + urlParams);
		// A null or empty urlParams keeps the tab view; any other value opens the payment page on
		// top.
		if (!("").equals(urlParams) && urlParams != null) { // 进入充值界面
			showPayFragment(); // 显示pay界面
		}
	}

	/**
	 * 选择tab页
	 */
	private void selectTab(int i) {
		// Clicking a tab always returns the activity to first-level mode. Icons are reset before
		// the chosen one is highlighted, and every fragment is hidden in the same transaction that
		// shows the target.
		pageMode = 0;
		resetTabImages();
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (i) {
		case 0:
			selectedTab = i;
			tabImage01.setImageResource(ResourceUtil
					.getResourceId(this, "R.drawable.huo_sdk_ic_user_select"));
			// 如果UserFragment为空，则创建一个并添加到界面上
			if (userFragment == null) {
				userFragment = new UserFragment();
				transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), userFragment);
			} else {
				// 如果Fragment不为空，则直接将它显示出来
				transaction.show(userFragment);
			}

			// A tab's badge is cleared at most once: its footer count is set to 0 and the overall
			// count drops by exactly one, whatever the footer count was. For example, footer 2 and
			// overall 3 become footer 0 and overall 2.
			if (floatResult.getFooter().get(0).getRedpoint() > 0) {
				floatResult.getFooter().get(0).setRedpoint(0);
				redPoint01.setVisibility(View.INVISIBLE);
				floatResult.setRedpoint(floatResult.getRedpoint()-1);
			}
			break;
		case 1:
			selectedTab = i;
			tabImage02.setImageResource(ResourceUtil.getResourceId(this, "R.drawable.huo_sdk_ic_business_select"));
			// 如果BusinessFragment为空，则创建一个并添加到界面上
			if (businessFragment == null) {
				businessFragment = BusinessFragment.newInstance(1);
				transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), businessFragment);
			} else {
				// 如果BusinessFragment不为空，则直接将它显示出来
				transaction.show(businessFragment);
			}

			if (floatResult.getFooter().get(1).getRedpoint() > 0) {
				floatResult.getFooter().get(1).setRedpoint(0);
				redPoint02.setVisibility(View.INVISIBLE);
				floatResult.setRedpoint(floatResult.getRedpoint()-1);
			}
			break;
		case 2:
			selectedTab = i;
			tabImage03.setImageResource(ResourceUtil.getResourceId(this,"R.drawable.huo_sdk_ic_gift_select"));
			// 如果GiftFragment为空，则创建一个并添加到界面上
			if (giftFragment == null) {
				giftFragment = GiftFragment.newInstance(2);
				transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), giftFragment);
			} else {
				// 如果GiftFragment不为空，则直接将它显示出来
				transaction.show(giftFragment);
			}

			if (floatResult.getFooter().get(2).getRedpoint() > 0) {
				floatResult.getFooter().get(2).setRedpoint(0);
				redPoint03.setVisibility(View.INVISIBLE);
				floatResult.setRedpoint(floatResult.getRedpoint()-1);
			}
			break;
			
		case 3:
			selectedTab = i;
			tabImage04.setImageResource(ResourceUtil.getResourceId(this,"R.drawable.huo_sdk_ic_kcoin_select"));
			if (kcoinFragment == null) {
				kcoinFragment = KcoinFragment.newInstance(3);
				transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), kcoinFragment);
			} else {
				transaction.show(kcoinFragment);
			}
			if (floatResult.getFooter().get(3).getRedpoint() > 0) {
				floatResult.getFooter().get(3).setRedpoint(0);
				redPoint04.setVisibility(View.INVISIBLE);
				floatResult.setRedpoint(floatResult.getRedpoint()-1);
			}
		default:
			break;
		}
		// The hide, add and show steps queued above all take effect together when this commit is
		// carried out.
		transaction.commit();
	}

	/**
	 * 显示第三方二级页面
	 */
	protected void showOtherFragment(FloatResultBean.FloatResultGridBean bean) {
		// Sets pageMode to 1 so the back key goes to this page. hideFragments has already removed
		// and nulled any earlier third-party page, so a new one is always built from the given
		// bean.
		pageMode = 1;
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		if (otherFragment == null) {
			otherFragment = OtherFragment.newInstance(bean);
			transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), otherFragment);
		}
		transaction.commit();
	}

	/**
	 * 显示pay界面
	 */
	protected void showPayFragment() {
		// The payment page is built only once, from the values read in initViews; later calls just
		// show the existing instance, which keeps its original arguments.
		pageMode = 1;
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		if (payFragment == null) {
			payFragment = PayFragment.newInstance(urlParams,
					authKey, productName, productPrice);
			transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), payFragment);
		} else {
			transaction.show(payFragment);
		}
		transaction.commit();
	}

	/**
	 * 显示4个tab页下的任意一个
	 */
	protected void showTabFragment() {
		// Returns from a second-level page to the last selected tab. Unlike selectTab, it leaves
		// the badges untouched.
		pageMode = 0;
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction); // 先不显示其他的
		// 显示当前选中的tab页fragment
		switch (selectedTab) {
		case 0:
			// 设置img图标
			tabImage01.setImageResource(ResourceUtil.getResourceId(this, "R.drawable.huo_sdk_ic_user_select"));
			if (userFragment == null) {
				userFragment = new UserFragment();
				transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), userFragment);
			} else {
				transaction.show(userFragment);
			}
			break;
		case 1:
			// 设置img图标
			tabImage02.setImageResource(ResourceUtil.getResourceId(this,"R.drawable.huo_sdk_ic_business_select"));
			if (businessFragment == null) {
				businessFragment = BusinessFragment.newInstance(1);
				transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), businessFragment);
			} else {
				transaction.show(businessFragment);
			}
			break;
		case 2:
			// 设置img图标
			tabImage03.setImageResource(ResourceUtil.getResourceId(this,"R.drawable.huo_sdk_ic_gift_select"));
			if (giftFragment == null) {
				giftFragment = GiftFragment.newInstance(2);
				transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), giftFragment);
			} else {
				transaction.show(giftFragment);
			}
			break;
		case 3:
			tabImage04.setImageResource(ResourceUtil.getResourceId(this,"R.drawable.huo_sdk_ic_kcoin_select"));
			if (kcoinFragment == null) {
				kcoinFragment = KcoinFragment.newInstance(3);
				transaction.add(ResourceUtil.getResourceId(this, "R.id.huo_sdk_fragment_ui"), kcoinFragment);
			} else {
				transaction.show(kcoinFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Tab fragments and the payment page are only hidden, so they keep their views and state;
		// the third-party page is removed outright.
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
		if (businessFragment != null) {
			transaction.hide(businessFragment);
		}
		if (giftFragment != null) {
			transaction.hide(giftFragment);
		}
		if (kcoinFragment != null) {
			transaction.hide(kcoinFragment);
		}
		if (otherFragment != null) {
			transaction.remove(otherFragment); // 自定义的页面特别处理
			otherFragment = null;
		}
		if (payFragment != null) {
			transaction.hide(payFragment);
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void resetTabImages() {
		// Sets all four icons to their unselected image; the caller then highlights the chosen
		// one.
		tabImage01.setImageResource(ResourceUtil.getResourceId(this,"R.drawable.huo_sdk_ic_user_defult"));
		tabImage02.setImageResource(ResourceUtil.getResourceId(this,"R.drawable.huo_sdk_ic_business_defult"));
		tabImage03.setImageResource(ResourceUtil.getResourceId(this,"R.drawable.huo_sdk_ic_gift_defult"));
		tabImage04.setImageResource(ResourceUtil.getResourceId(this,"R.drawable.huo_sdk_ic_kcoin_defult"));
	}

	/**
	 * Registered only on the mask area, so tapping outside the content closes the activity with
	 * the slide transition.
	 */
	public void onClick(View v) {
		finish();
		playExitAnimation();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is overridden right after the activity closes, so the custom slide
		// replaces the default animation.
		playExitAnimation();
	}

	@Override
	public void finish() {
		super.finish();
		playExitAnimation();
	}

	private void playExitAnimation() {
		overridePendingTransition(
				ResourceUtil.getResourceId(this, "R.anim.huo_sdk_slide_from_right"),
				ResourceUtil.getResourceId(this, "R.anim.huo_sdk_slide_to_left"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 后退键回退页面。
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else if (payFragment instanceof PayFragment && pageMode == 1) {
			payFragment.onBackKey(keyCode,event);
		} else if (otherFragment instanceof OtherFragment && pageMode == 1) {
			otherFragment.onKeyBack(keyCode, event);
		} else if (userFragment instanceof UserFragment && selectedTab == 0) {
			userFragment.onBackKey(keyCode, event);
		} else if (businessFragment instanceof BusinessFragment && selectedTab == 1) {
			businessFragment.onKeyBack(keyCode, event);
		} else if (giftFragment instanceof GiftFragment && selectedTab == 2) {
			giftFragment.onKeyBack(keyCode, event);
		} else if (kcoinFragment instanceof KcoinFragment && selectedTab == 3) {
			kcoinFragment.onKeyBack(keyCode, event);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 启动HuoPluginActivity，加载SDK FragmentUI界面
	 * @param urlParams     充值参数(非充值界面传null)
	 * @param price         产品金额(非充值界面传0f)
	 * @param product_name  产品名(非充值界面传空字符串"")
	 * @param authKey       第三方密钥(非充值界面传空字符串"")
	 */
	public static void start(Context context, String urlParams, Float price, String product_name, String authKey) {
		// FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context, and
		// NO_ANIMATION suppresses the opening transition.
		Intent intent = new Intent(context, HuoPluginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("urlParams", urlParams);
		intent.putExtra("authKey", authKey);
		intent.putExtra("product_name", product_name);
		intent.putExtra("product_price", price);
		context.startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is inflated again for the new configuration. Each existing fragment is then
		// detached and reattached in separate transactions, so its view is rebuilt inside the new
		// container.
		super.onConfigurationChanged(newConfig);
		setContentView(ResourceUtil.getResourceId(this, "R.layout.huo_sdk_activity_plugin"));
		// 已有的fragment重新建界面放进新布局，不另建新的；detach与attach分开执行，放在同一事务里不会重建界面
		for (Fragment fragment : new Fragment[] {userFragment, businessFragment, giftFragment, kcoinFragment,
				otherFragment, payFragment}) {
			if (fragment != null) {
				getFragmentManager().beginTransaction().detach(fragment).commit();
				getFragmentManager().executePendingTransactions();
				getFragmentManager().beginTransaction().attach(fragment).commit();
			}
		}
		// initViews reads floatResult again, rebinds views and calls selectTab(0), so the user tab
		// is reselected. If urlParams is non-empty, the existing payment page is shown again.
		initViews();
	}
}
