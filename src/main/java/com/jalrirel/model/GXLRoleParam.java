/*
 * A plain holder of a role's data for reports, with every field a string. Getters exist only for
 * type, id, name, level, server number, zone, party name, profession, power, VIP level and
 * balance; the other fields can only be set, and they appear in toString. power, vipLevel and
 * balance have getters but no setters here, so they read null. GouxlSDK.setExtData sends type, id,
 * name, level, server number, zone and party name, with the zone under server_name.
 */
package com.jalrirel.model;

/**
 * A role report. type: 1 role created, 2 entered the game, any other a level-up.
 */
public class GXLRoleParam {

    /**
     * A string code compared as text, so "1" and "2" must match exactly.
     */
    private String type;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverNo;
    private String zoneName;
    /**
     * Creation and level-change times are stored as given, with no format checked.
     */
    private String roleCTime;
    private String roleLevelMTime;
    private String partyName;
    private String partyId;
    private String gender;
    private String professionId;
    private String profession;
    private String roleOtherLevel;
    private String partyProfessionId;
    private String partyProfessionName;
    private String ext;
    private String power;
    private String vipLevel;
    private String balance;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerNo() { return serverNo; }
    public void setServerNo(String serverNo) { this.serverNo = serverNo; }
    public String getZoneName() { return zoneName; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public void setRoleCTime(String roleCTime) { this.roleCTime = roleCTime; }
    public void setRoleLevelMTime(String roleLevelMTime) { this.roleLevelMTime = roleLevelMTime; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setPartyId(String partyId) { this.partyId = partyId; }
    public void setGender(String gender) { this.gender = gender; }
    public void setProfessionId(String professionId) { this.professionId = professionId; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public void setRoleOtherLevel(String roleOtherLevel) { this.roleOtherLevel = roleOtherLevel; }
    public void setPartyProfessionId(String partyProfessionId) { this.partyProfessionId = partyProfessionId; }
    public void setPartyProfessionName(String partyProfessionName) { this.partyProfessionName = partyProfessionName; }
    public void setExt(String ext) { this.ext = ext; }
    public String getPower() { return power; }
    public String getVipLevel() { return vipLevel; }
    public String getBalance() { return balance; }

    @Override
    public String toString() {
        // Lists every field except power, vipLevel and balance, and a field that was never set
        // prints as "null".
        return "GXLRoleParam{type=" + type + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverNo=" + serverNo + ", zoneName=" + zoneName + ", roleCTime=" + roleCTime
                + ", roleLevelMTime=" + roleLevelMTime + ", partyName=" + partyName + ", partyId=" + partyId
                + ", gender=" + gender + ", professionId=" + professionId + ", profession=" + profession
                + ", roleOtherLevel=" + roleOtherLevel + ", partyProfessionId=" + partyProfessionId
                + ", partyProfessionName=" + partyProfessionName + ", ext=" + ext + "}";
    }
}
