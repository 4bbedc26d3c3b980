/*
 * Builds a themed dialog that shows either a block of up to three text lines or a caller-supplied
 * view, with an optional row of left and right buttons. Builder setters only store values. build
 * or buildWithAnimation then picks a theme, inflates a layout whose resources are resolved by name
 * through ResourceUtil, sets the window's animation and gravity, and calls findViews, setupViews
 * and bindListeners in that order before sizing the window. Button clicks go to one
 * DialogInterface.OnClickListener as BUTTON_NEGATIVE or BUTTON_POSITIVE, and then the dialog is
 * dismissed. The Builder keeps the dialog and widgets from its most recent build, and onClick
 * works on those.
 */
package com.game.sdk.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 自定义对话框
 *
 */
public class CustomDialog extends Dialog {

	/**
	 * Uses the platform's default dialog theme; the Builder always goes through the themed
	 * constructor instead.
	 */
	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * theme is a style resource id; the Builder passes ids that ResourceUtil looks up by style
	 * name.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Returning false for the back key skips Dialog's own back handling, which would cancel the
	 * dialog, so back does not close it; every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // back键不交给默认处理
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 自定义对话框构造器
	 */
	public static class Builder implements View.OnClickListener {
		/**
		 * Used for inflation, resource lookups by name, display density and screen width, so it
		 * must be able to host a dialog window.
		 */
		private Context context;

		// 对话框上下左右的间距
		private int margin = 16;

		/**
		 * Replaced on every build call; bindListeners and onClick always act on the most recent
		 * dialog.
		 */
		private CustomDialog dialog;
		/**
		 * Root of the inflated layout; findViews searches only inside it, so it must be inflated
		 * before any widget lookup.
		 */
		private View dialogView;
		// 是否点击Dialog之外区域可关闭Dialog
		private boolean canceledOnTouchOutside;

		// 内容显示区域
		private boolean showContent = true;
		private RelativeLayout contentLayout;
		private TextView contentTextView; // ContentView（主内容）
		private TextView subContentTextView; // SubContentView（副内容）
		private TextView content2TextView; // content2View（第二内容）
		/**
		 * Rendered through Html.fromHtml, so markup in it is interpreted; content2 and subContent
		 * are set as plain text.
		 */
		private String content; // 主内容
		private String subContent; // 子内容
		private String content2; // 第二内容
		private int contentColor = Color.BLACK; // 主内容显示颜色
		private int subContentColor = Color.BLACK; // 子内容显示颜色
		private int content2Color = Color.BLACK; // 第二内容显示颜色
		/**
		 * These sizes are applied in sp; the size setters ignore zero or negative values, so these
		 * defaults stay in place.
		 */
		private int contentSize = 16; // 主内容字体大小
		private int content2Size = 16; // 第二内容字体大小
		private int subContentSize = 14; // 子内容字体大小

		// 按钮显示区域
		private boolean showButtons = true;
		private RelativeLayout buttonLayout;
		private Button leftButton;
		private Button rightButton;
		private View separatorView;
		private String leftText;
		private String rightText;
		private int rightTextColor;
		private int leftTextColor;

		/** 是否使用自定义样式 */
		private boolean customStyle = true;

		/** 用户自定义内容view */
		private View customView;
		/**
		 * When null at build time, bindListeners attaches no click handlers, so the buttons do
		 * nothing for the dialog.
		 */
		private OnClickListener clickListener;

		/**
		 * Each entry is ORed into gravity during build; a null or empty list leaves gravity as it
		 * is.
		 */
		private ArrayList<Integer> gravityFlags = new ArrayList<>(); // 设置x轴和y轴的重力数组方式
		/**
		 * build writes the merged value back into this field, so the merge stays on the builder;
		 * building again ORs the same flags again, which changes nothing.
		 */
		private int gravity = Gravity.CENTER; // 设置x轴和y轴的重力方式
		private boolean fullWidth = true; // 自定义view是否填充整个宽度

		public Builder(Context context) {
			// Default button text colors; setLeftButton and setRightButton replace them.
			leftTextColor = Color.parseColor("#ff8c8f9a");
			rightTextColor = Color.parseColor("#ffFF870B");
			this.context = context;
		}

		/**
		 * 是否点击Dialog之外区域可关闭Dialog
		 *
		 * @param isCanceledOnTouchOutside
		 * @return
		 */
		public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
			// Read only inside bindListeners during build, so later changes do not affect a dialog
			// that is already built.
			this.canceledOnTouchOutside = isCanceledOnTouchOutside;
			return this;
		}

		/**
		 * 设置是否显示内容区域
		 *
		 * @param isShowContentView
		 * @return
		 */
		public Builder setShowContent(boolean isShowContentView) {
			// Even when true, the text block appears only if content or subContent is non-empty;
			// content2 alone does not make it show.
			this.showContent = isShowContentView;
			return this;
		}

		/**
		 * 设置是否显示按钮区域
		 *
		 * @param isShowButtonView
		 * @return
		 */
		public Builder setShowButtons(boolean isShowButtonView) {
			// Even when true, the button row appears only if leftText or rightText is non-empty.
			this.showButtons = isShowButtonView;
			return this;
		}

		/**
		 * 设置是否使用自定义样式
		 *
		 * @param customStyle
		 * @return
		 */
		public Builder setCustomStyle(boolean customStyle) {
			// Selects one of two theme styles by name when the dialog is built.
			this.customStyle = customStyle;
			return this;
		}

		/**
		 * 设置主标题和副标题
		 *
		 * @param tValue
		 *            主标题
		 * @param subTValue
		 *            副标题
		 * @return
		 */
		public Builder setContentAndSubContent(String tValue, String subTValue) {
			// Both fields are overwritten, including with null, which hides that line.
			this.content = tValue;
			this.subContent = subTValue;
			return this;
		}

		/**
		 * 设置主标题和第二内容
		 *
		 * @param tValue
		 *            主标题
		 * @param subTValue
		 *            第二内容
		 * @return
		 */
		public Builder setContentAndContent2(String tValue, String subTValue) {
			// content2 is displayed only when content or subContent is also non-empty.
			this.content = tValue;
			this.content2 = subTValue;
			return this;
		}

		/** 设置Dialog主标题内容 */
		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		/**
		 * 设置Dialog主标题内容颜色和大小
		 *
		 * @param contentColor
		 *            颜色
		 * @param contentSize
		 *            字体大小
		 * @return
		 */
		public Builder setContentColorAndSize(int contentColor, int contentSize) {
			// Delegates to the single setters, so the positive-size check still applies.
			setContentColor(contentColor);
			setContentSize(contentSize);
			return this;
		}

		/**
		 * 设置Dialog主标题内容颜色
		 *
		 * @param contentColor
		 * @return
		 */
		public Builder setContentColor(int contentColor) {
			this.contentColor = contentColor;
			return this;
		}

		/**
		 * 设置Dialog主标题内容字体大小
		 *
		 * @param contentSize
		 * @return
		 */
		public Builder setContentSize(int contentSize) {
			// Zero or negative sizes are ignored, e.g. setContentSize(0) keeps the default of 16.
			if (contentSize > 0) {
				this.contentSize = contentSize;
			}
			return this;
		}

		/**
		 * 设置Dialog第二内容颜色和大小
		 *
		 * @param contentColor
		 *            颜色
		 * @param contentSize
		 *            字体大小
		 * @return
		 */
		public Builder setContent2ColorAndSize(int contentColor, int contentSize) {
			setContent2Color(contentColor);
			setContent2Size(contentSize);
			return this;
		}

		/**
		 * 设置Dialog第二内容字体大小
		 *
		 * @param contentSize
		 * @return
		 */
		public Builder setContent2Size(int contentSize) {
			// Same rule as setContentSize: a value of 0 or less keeps the previous size.
			if (contentSize > 0) {
				this.content2Size = contentSize;
			}
			return this;
		}

		/**
		 * 设置Dialog第二内容颜色
		 *
		 * @param contentColor
		 * @return
		 */
		public Builder setContent2Color(int contentColor) {
			this.content2Color = contentColor;
			return this;
		}

		/**
		 * 设置Dialog副标题内容
		 *
		 * @param subcontent
		 */
		public Builder setSubContent(String subcontent) {
			this.subContent = subcontent;
			return this;
		}

		/**
		 * 设置Dialog副标题内容颜色和大小
		 *
		 * @param subContentColor
		 *            颜色
		 * @param subContentSize
		 *            字体大小
		 * @return
		 */
		public Builder setSubContentColorAndSize(int subContentColor, int subContentSize) {
			setSubContentColor(subContentColor);
			setSubContentSize(subContentSize);
			return this;
		}

		/**
		 * 设置Dialog副标题内容颜色
		 *
		 * @param subContentColor
		 * @return
		 */
		public Builder setSubContentColor(int subContentColor) {
			this.subContentColor = subContentColor;
			return this;
		}

		/**
		 * 设置Dialog副标题内容字体大小
		 *
		 * @param subContentSize
		 * @return
		 */
		public Builder setSubContentSize(int subContentSize) {
			// A value of 0 or less keeps the previous size, by default 14.
			if (subContentSize > 0) {
				this.subContentSize = subContentSize;
			}
			return this;
		}

		/**
		 * 设置Dialog自定义内容部分
		 *
		 * @param view
		 *            自定义内容界面
		 * @return
		 */
		public Builder setCustomView(View view) {
			// When set, this view replaces the whole text block, the root background becomes
			// transparent, and the window width follows fullWidth and margin.
			customView = view;
			return this;
		}

		/**
		 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(设备独立像素)
		 */
		public int pxToDp(Context context, float pxValue) {
			// Divides by density and rounds half up by adding 0.5 before truncating, e.g. 48 px at
			// density 3.0 gives 16.5, which becomes 16.
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (pxValue / scale + 0.5f);
		}

		/**
		 * 根据手机的分辨率从 dp(设备独立像素) 的单位 转成为 px(像素)
		 */
		public int dpToPx(Context context, float dpValue) {
			// Example: 270 dp at density 2.75 is 742.5, plus 0.5 gives 743 px; if reading the
			// metrics throws, the dp value is returned unscaled and truncated.
			try {
				final float scale = context.getResources().getDisplayMetrics().density;
				return (int) (dpValue * scale + 0.5f);
			} catch (Exception e) {
				return (int) dpValue;
			}
		}

		/**
		 * 获取屏幕的宽度
		 */
		public int getScreenWidth() {
			// Raw pixel width of the default display as reported by WindowManager.
			return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		}

		public Builder setButtonClickListener(android.content.DialogInterface.OnClickListener listener) {
			// Must be set before build; bindListeners wires the buttons only if this is non-null
			// at that moment.
			clickListener = listener;
			return this;
		}

		/** 设置左边按钮文本和颜色 */
		public Builder setLeftButton(String text, int leftTextColor) {
			// Also replaces the default left color set in the constructor.
			this.leftText = text;
			this.leftTextColor = leftTextColor;
			return this;
		}

		/** 设置左边按钮文本 */
		public Builder setLeftText(String text) {
			this.leftText = text;
			return this;
		}

		/** 设置右边按钮文本和颜色 */
		public Builder setRightButton(String text, int rightTextColor) {
			this.rightText = text;
			this.rightTextColor = rightTextColor;
			return this;
		}

		/** 设置右边按钮文本 */
		public Builder setRightText(String text) {
			this.rightText = text;
			return this;
		}

		/**
		 * 设置对话框上下左右的间距
		 *
		 * @param margin
		 */
		public Builder setMargin(int margin) {
			// Taken as dp and subtracted once, not once per side, from the screen width when a
			// full-width custom view is built: 1080 px at density 3 with margin 16 gives 1080 - 48
			// = 1032 px.
			this.margin = margin;
			return this;
		}

		/**
		 * 设置x轴和y轴的重力数组方式
		 *
		 * @param gravityFlags
		 */
		public Builder setGravityFlags(ArrayList<Integer> gravityFlags) {
			// The list is stored by reference, so changes made to it before build are still picked
			// up.
			this.gravityFlags = gravityFlags;
			return this;
		}

		/**
		 * 设置x轴和y轴的重力方式
		 *
		 * @param gravity
		 */
		public Builder setGravity(int gravity) {
			// Base value; flags from setGravityFlags are ORed onto it and can only add bits, never
			// clear any of this base.
			this.gravity = gravity;
			return this;
		}

		/** 设置自定义view填满宽度 */
		public Builder setFullWidth(boolean fullWidth) {
			// Used only with a custom view; when false, the window keeps the width given by its
			// theme.
			this.fullWidth = fullWidth;
			return this;
		}

		/**
		 * 创建自定义对话框
		 */
		@SuppressLint("InflateParams")
		public CustomDialog build() {
			// 实例化一个自定义的Dialog
			if (customStyle) {
				// Both style ids are resolved by name at run time, so these style names must exist
				// in the app's resources.
				dialog = new CustomDialog(context, ResourceUtil.getResId(context, "style", "huo_sdk_customDialog"));
			} else {
				dialog = new CustomDialog(context, ResourceUtil.getResId(context, "style", "huo_sdk_customTipsDialog"));
			}

			// 加载自定义Dialog视图
			dialogView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "huo_sdk_layout_custom_dialog"), null);
			// The root wraps its content; the window width set at the end of build decides the
			// final width.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Attaching the root here makes the inflated widgets part of the dialog before they
			// are looked up and configured.
			dialog.addContentView(dialogView, params);

			// 设置窗口动画
			Window window = dialog.getWindow();
			// The animation style is fixed here; buildWithAnimation lets the caller choose one or
			// keep the theme's default.
			window.setWindowAnimations(ResourceUtil.getResId(context, "style", "huo_sdk_DialogAnimation"));

			// 如果gravity数组大于0，则循环解析出每一项的重力值，并进行累加，得到最终的重力
			if (gravityFlags != null && gravityFlags.size() > 0) {
				// Each Integer is unboxed, so a null element in the list throws a
				// NullPointerException.
				for (int flag : gravityFlags) {
					gravity |= flag;
				}
				window.setGravity(gravity);
			} else {
				window.setGravity(gravity);
			}

			// 获取自定义Dialog中的控件并初始化
			findViews();
			// findViews must run first, because setupViews and bindListeners dereference the
			// widget fields it fills.
			setupViews();
			bindListeners();
			// A custom view gets a transparent root and, if fullWidth, the screen width minus the
			// margin; the text dialog always gets a fixed width.
			if (customView != null) {
				dialogView.setBackgroundColor(Color.TRANSPARENT);
				if (fullWidth) {
					// 设置Dialog对话框宽度
					Display display = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
					android.view.WindowManager.LayoutParams wlp = window.getAttributes();
					// Width in px, e.g. 1080 - dpToPx(16) at density 2.0 is 1080 - 32 = 1048.
					wlp.width = display.getWidth() - dpToPx(context, margin);
					window.setAttributes(wlp);
				}
			} else {
				Display display = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				android.view.WindowManager.LayoutParams wlp = window.getAttributes();
				// Fixed 270 dp width for the text layout, e.g. 540 px at density 2.0.
				wlp.width = dpToPx(context, 270);
				window.setAttributes(wlp);
			}

			// The dialog is returned unshown; the caller must call show().
			return dialog;
		}

		/**
		 * 创建自定义对话框
		 */
		@SuppressLint("InflateParams")
		public CustomDialog buildWithAnimation(int styleAnim) {
			// 实例化一个自定义的Dialog
			if (customStyle) {
				// Same steps as build; only the window animation step differs.
				dialog = new CustomDialog(context, ResourceUtil.getResId(context, "style", "huo_sdk_customDialog"));
			} else {
				dialog = new CustomDialog(context, ResourceUtil.getResId(context, "style", "huo_sdk_customTipsDialog"));
			}

			// 加载自定义Dialog视图
			dialogView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "huo_sdk_layout_custom_dialog"), null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(dialogView, params);

			// 设置窗口动画
			Window window = dialog.getWindow();
			// A styleAnim of 0 keeps whatever window animation the theme defines.
			if (styleAnim != 0)
				window.setWindowAnimations(styleAnim);

			// 如果gravity数组大于0，则循环解析出每一项的重力值，并进行累加，得到最终的重力
			if (gravityFlags != null && gravityFlags.size() > 0) {
				// Same OR merge as in build, also written back into the gravity field.
				for (int flag : gravityFlags) {
					gravity |= flag;
				}
				window.setGravity(gravity);
			} else {
				window.setGravity(gravity);
			}

			// 获取自定义Dialog中的控件并初始化
			findViews();
			setupViews();
			bindListeners();
			if (customView != null) {
				dialogView.setBackgroundColor(Color.TRANSPARENT);
				if (fullWidth) {
					// 设置Dialog对话框宽度
					Display display = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
					android.view.WindowManager.LayoutParams wlp = window.getAttributes();
					// Same width rule as in build: screen pixels minus the margin converted to px.
					wlp.width = display.getWidth() - dpToPx(context, margin);
					window.setAttributes(wlp);
				}
			} else {
				Display display = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				android.view.WindowManager.LayoutParams wlp = window.getAttributes();
				// Same fixed 270 dp width as build uses for the text layout.
				wlp.width = dpToPx(context, 270);
				window.setAttributes(wlp);
			}

			return dialog;
		}

		/**
		 * 获取自定义Dialog中的控件并初始化
		 */
		private void findViews() {
			// 进入对话框显示内容界面
			contentLayout = (RelativeLayout) dialogView.findViewById(ResourceUtil.getIdByName(context, "R.id.custom_dialog_rl_contentView"));
			// Every id is resolved from its name string through ResourceUtil.getIdByName rather
			// than from generated R constants.
			contentTextView = (TextView) dialogView.findViewById(ResourceUtil.getIdByName(context, "R.id.custom_dialog_tv_content"));
			content2TextView = (TextView) dialogView.findViewById(ResourceUtil.getIdByName(context, "R.id.custom_dialog_tv_content2"));
			subContentTextView = (TextView) dialogView.findViewById(ResourceUtil.getIdByName(context, "R.id.custom_dialog_tv_subcontent"));

			// 进入对话框显示按钮界面
			buttonLayout = (RelativeLayout) dialogView.findViewById(ResourceUtil.getIdByName(context, "R.id.custom_dialog_rl_btnview"));
			leftButton = (Button) dialogView.findViewById(ResourceUtil.getIdByName(context, "R.id.custom_dialog_leftbtn"));
			rightButton = (Button) dialogView.findViewById(ResourceUtil.getIdByName(context, "R.id.custom_dialog_rightbtn"));

			// Divider between the two buttons; setupButtons hides it whenever either button is
			// hidden.
			separatorView = dialogView.findViewById(ResourceUtil.getIdByName(context, "R.id.custom_dialog_btn_separate"));
		}

		/** 初始化控件 */
		private void setupViews() {
			// 进入对话框是否显示内容界面
			setupContent();

			// 进入对话框是否显示按钮界面
			setupButtons();
		}

		/** 绑定监听器 */
		public void bindListeners() {
			// Relies on dialog and the button fields that build fills; calling it before any build
			// dereferences null fields.
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			if (clickListener != null) {
				// Both buttons share this builder as their listener; onClick tells them apart by
				// view id.
				leftButton.setOnClickListener(this);
				rightButton.setOnClickListener(this);
			}
		}

		/** 设置对话框显示内容界面 */
		private void setupContent() {
			if (customView == null) { // 非自定义
				// Text mode: the block shows only if showContent is set and content or subContent
				// has text.
				if (showContent && (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(subContent))) {
					if (contentLayout.getVisibility() != View.VISIBLE)
						contentLayout.setVisibility(View.VISIBLE);

					// 显示对话框内容界面
					if (!TextUtils.isEmpty(content)) { // 显示主标题
						if (contentTextView.getVisibility() != View.VISIBLE)
							contentTextView.setVisibility(View.VISIBLE);
						contentTextView.setText(Html.fromHtml(content));
						contentTextView.setTextColor(contentColor);

						// contentSize changes only through setContentSize, which rejects values of
						// 0 or less, so this check always passes.
						if (contentSize > 0) {
							contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
						}
					} else {
						contentTextView.setVisibility(View.GONE);
					}

					// content2 is set as plain text, not through Html.fromHtml.
					if (!TextUtils.isEmpty(content2)) { // 显示第二内容
						if (content2TextView.getVisibility() != View.VISIBLE)
							content2TextView.setVisibility(View.VISIBLE);
						content2TextView.setText(content2);
						content2TextView.setTextColor(content2Color);

						if (contentSize > 0) {
							content2TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, content2Size);
						}
					} else {
						content2TextView.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(subContent)) { // 显示副标题
						if (subContentTextView.getVisibility() != View.VISIBLE)
							subContentTextView.setVisibility(View.VISIBLE);
						subContentTextView.setText(subContent);
						subContentTextView.setTextColor(subContentColor);

						if (subContentSize > 0) {
							subContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subContentSize);
						}
					} else {
						subContentTextView.setVisibility(View.GONE);
					}

				} else {
					// Hides the whole block, including any content2 that was set.
					contentLayout.setVisibility(View.GONE);
				}
			} else { // 使用自定义界面作为内容
				// Custom-view mode ignores showContent and always shows the container.
				if (contentLayout.getVisibility() != View.VISIBLE)
					contentLayout.setVisibility(View.VISIBLE);
				// Removing the built-in text views leaves customView as the only child; addView
				// throws if customView already has a parent.
				contentLayout.removeAllViews();
				contentLayout.addView(customView);
				contentLayout.setBackgroundColor(Color.TRANSPARENT);
			}

		}

		/** 设置对话框显示按钮界面 */
		private void setupButtons() {
			// Same rule as the content area: at least one button text must be non-empty.
			if (showButtons && (!TextUtils.isEmpty(leftText) || !TextUtils.isEmpty(rightText))) {
				if (buttonLayout.getVisibility() != View.VISIBLE)
					buttonLayout.setVisibility(View.VISIBLE);
				// 设置左边和右边按钮都显示
				if (!TextUtils.isEmpty(leftText)) { // 左边按钮
					// The separator is turned on only when the left button was hidden before; the
					// right-button branch may hide it again.
					if (leftButton.getVisibility() != View.VISIBLE) {
						leftButton.setVisibility(View.VISIBLE);
						separatorView.setVisibility(View.VISIBLE);
					}
					// Each side gets its own half selector here; the single-button check below
					// replaces it when only one button is shown.
					leftButton.setBackgroundResource(ResourceUtil.getIdByName(context, "R.drawable.huo_sdk_btn_left_selector"));
					leftButton.setText(leftText);
					leftButton.setTextColor(leftTextColor);
				} else {
					// A hidden left button also hides the separator, since there is nothing to
					// divide.
					leftButton.setVisibility(View.GONE);
					separatorView.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(rightText)) { // 右边按钮
					if (rightButton.getVisibility() != View.VISIBLE)
						rightButton.setVisibility(View.VISIBLE);
					rightButton.setBackgroundResource(ResourceUtil.getIdByName(context, "R.drawable.huo_sdk_btn_right_selector"));
					rightButton.setText(rightText);
					rightButton.setTextColor(rightTextColor);
				} else {
					rightButton.setVisibility(View.GONE);
					separatorView.setVisibility(View.GONE);
				}

				// 只显示一个按钮时，使用整体的背景
				if (TextUtils.isEmpty(leftText)) { // 左边按钮
					rightButton.setBackgroundResource(ResourceUtil.getIdByName(context, "R.drawable.huo_sdk_btn_selector"));
				} else if (TextUtils.isEmpty(rightText)) { // 右边按钮
					leftButton.setBackgroundResource(ResourceUtil.getIdByName(context, "R.drawable.huo_sdk_btn_selector"));
				}
			} else {
				// No button text, or showButtons false, hides the whole row.
				buttonLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			// Compared by id against the widgets from the most recent build.
			int id = v.getId();
			// Left maps to BUTTON_NEGATIVE and right to BUTTON_POSITIVE; the listener runs before
			// dismiss, so it still sees the dialog showing, and the dialog is dismissed after
			// every button click.
			if (id == leftButton.getId()) {
				clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				dialog.dismiss();
			}
			if (id == rightButton.getId()) {
				clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}
		}
	}
}
