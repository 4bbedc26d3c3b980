/*
 * Carries a game role's current state: server, identity, levels, currencies, profession, power and
 * an extension value. All twelve fields are Strings, so numeric values such as level, gold or
 * power are stored as text and never converted here. Getters and setters only read and write
 * fields, and toString renders every field in one line.
 */
package com.ixtalor.open;

/**
 * 角色信息 (XTApiFactory.setUserPlayInfo)
 */
public class UpdateRoleInfo {

    /** 区服Id */
    private String serverid;
    /** 区服名称 */
    private String servername;
    /** 角色Id */
    private String roleid;
    /** 角色名称 */
    private String rolename;
    /** 角色等级 */
    private String rolelevel;
    /** 角色VIP等级 */
    private String roleviplevel;
    /** 金币 */
    private String rolegold;
    /** 钻石 */
    private String rolediamond;
    /** 职业 */
    private String roleprofession;
    /** 转生等级 */
    private String reincarnationlevel;
    /** 战力 */
    private String combat;
    /** 扩展 */
    private String extend;

    public String getCombat() {
        return combat;
    }

    public String getExtend() {
        return extend;
    }

    public String getReincarnationlevel() {
        return reincarnationlevel;
    }

    public String getRolediamond() {
        return rolediamond;
    }

    public String getRolegold() {
        return rolegold;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRoleprofession() {
        return roleprofession;
    }

    public String getRoleviplevel() {
        return roleviplevel;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    /**
     * Accepts any text, including null or an empty string; nothing is validated.
     */
    public void setCombat(String combat) {
        this.combat = combat;
    }

    /**
     * The extension value is stored as given; its format is up to the caller.
     */
    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setReincarnationlevel(String reincarnationlevel) {
        this.reincarnationlevel = reincarnationlevel;
    }

    public void setRolediamond(String rolediamond) {
        this.rolediamond = rolediamond;
    }

    /**
     * Gold is a String too, so a value beyond int range is kept without overflow because it is
     * never parsed.
     */
    public void setRolegold(String rolegold) {
        this.rolegold = rolegold;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    /**
     * Level is stored as given, so "10" and "010" remain different values.
     */
    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRoleprofession(String roleprofession) {
        this.roleprofession = roleprofession;
    }

    public void setRoleviplevel(String roleviplevel) {
        this.roleviplevel = roleviplevel;
    }

    /**
     * Server id and role id are independent fields; nothing ties one to the other.
     */
    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    /**
     * Lists the fields in declaration order with each value in single quotes; a field that was
     * never set prints as null, e.g. serverid='null'.
     */
    @Override
    public String toString() {
        return "UpdateRoleInfo{" +
                "serverid='" + serverid + '\'' +
                ", servername='" + servername + '\'' +
                ", roleid='" + roleid + '\'' +
                ", rolename='" + rolename + '\'' +
                ", rolelevel='" + rolelevel + '\'' +
                ", roleviplevel='" + roleviplevel + '\'' +
                ", rolegold='" + rolegold + '\'' +
                ", rolediamond='" + rolediamond + '\'' +
                ", roleprofession='" + roleprofession + '\'' +
                ", reincarnationlevel='" + reincarnationlevel + '\'' +
                ", combat='" + combat + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }

}
