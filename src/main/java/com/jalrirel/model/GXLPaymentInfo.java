/*
 * A plain holder for the game's order. Every field is a string that is set and read back
 * unchanged, with no parsing or checks here, and toString prints all thirteen fields on one line
 * for logging.
 */
package com.jalrirel.model;

/**
 * The game's order: what is bought, for how much (in fen), and by which role.
 */
public class GXLPaymentInfo {

    /**
     * Kept as text in fen and never parsed here, so an order of 6 yuan is "600".
     */
    private String amount;
    private String balance;
    private String cporderid;
    /**
     * Free text passed through as the game gives it.
     */
    private String ext;
    private String gender;
    private String level;
    private String ordername;
    private String power;
    private String roleid;
    private String rolename;
    private String serverno;
    private String zoneName;
    private String viplevel;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    /**
     * The game's own order id, stored as given.
     */
    public String getCporderid() { return cporderid; }
    public void setCporderid(String cporderid) { this.cporderid = cporderid; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getOrdername() { return ordername; }
    public void setOrdername(String ordername) { this.ordername = ordername; }
    public String getPower() { return power; }
    public void setPower(String power) { this.power = power; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
    public String getRolename() { return rolename; }
    public void setRolename(String rolename) { this.rolename = rolename; }
    public String getServerno() { return serverno; }
    public void setServerno(String serverno) { this.serverno = serverno; }
    public String getZoneName() { return zoneName; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public String getViplevel() { return viplevel; }
    public void setViplevel(String viplevel) { this.viplevel = viplevel; }

    @Override
    public String toString() {
        // The fields print in a different order from their declarations, and a field that was
        // never set prints as "null".
        return "GXLPaymentInfo{amount=" + amount + ", cporderid=" + cporderid + ", ordername=" + ordername
                + ", roleid=" + roleid + ", rolename=" + rolename + ", level=" + level + ", serverno=" + serverno
                + ", zoneName=" + zoneName + ", balance=" + balance + ", power=" + power + ", viplevel=" + viplevel
                + ", gender=" + gender + ", ext=" + ext + "}";
    }
}
