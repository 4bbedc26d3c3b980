package com.game.sdk.domain;

public class RealcallResultBean {

	public int age;
	public boolean oversea;
	/**
	 * 0 means mainland identity card and 6 means passport.
	 */
	public int id_type;
	/**
	 * The certificate number; it is separate from idcard and both are set independently.
	 */
	public String Id;
	public String mem_id;
	public String user_token;
	public String birthday;
	public String pi;
	public String truename;
	public String idcard;
	/**
	 * 0 means real-name management is off, 1 means on.
	 */
	public int verify_status;
	
	/**
	 * Leaves numbers at 0, oversea false and strings null until the fields are set.
	 */
	public RealcallResultBean(){
		
	}
	
	
	/**
	 * @param Id		证件号码
		@param id_type  证件类型	0-大陆身份证	6-护照
		@param oversea  是否海外用户    true 是，false 否
		@param age      年龄
		@param verify_status   实名管理是否是开启状态    0 关闭    1 开启
		@param mem_id  用户ID
		@param user_token  token
		@param birthday
		@param pi
		@param truename
		@param idcard
	 */
	public RealcallResultBean(String mem_id,String user_token,
			int age, boolean oversea, int id_type,String Id,
			int verify_status,String birthday,String pi,String truename,String idcard) {
		super();
		this.age = age;
		this.oversea = oversea;
		this.id_type = id_type;
		this.Id = Id;
		this.mem_id = mem_id;
		this.user_token = user_token;
		this.verify_status = verify_status;
		this.birthday=birthday;
		this.pi=pi;
		this.truename=truename;
		this.idcard=idcard;
	}
}
