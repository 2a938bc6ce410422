/*
 * Imitates the channel SDK's game event. The builder fills the public fields of one instance, and
 * build returns that same instance, so any later builder call still changes it.
 */
package com.netease.yofun.external;

/**
 * Stand-in for the channel SDK's game event (the channel SDK is not rebuilt): the fields that this
 * project sets through the builder.
 */
public class GameEventInfo {

    public GameEventType eventType;
    public String roleId;
    public String roleName;
    public long roleLevel;
    public String serverId;
    public String serverName;
    public String roleType;
    public String partyName;
    public long powerNum;
    public long gameVipLevel;
    public long gameMoney;

    public static class GameEventInfoBuilder {
        private final GameEventInfo info = new GameEventInfo();

        public GameEventInfoBuilder eventType(GameEventType v) { info.eventType = v; return this; }
        public GameEventInfoBuilder roleId(String v) { info.roleId = v; return this; }
        public GameEventInfoBuilder roleName(String v) { info.roleName = v; return this; }
        public GameEventInfoBuilder roleLevel(long v) { info.roleLevel = v; return this; }
        public GameEventInfoBuilder serverId(String v) { info.serverId = v; return this; }
        public GameEventInfoBuilder serverName(String v) { info.serverName = v; return this; }
        public GameEventInfoBuilder roleType(String v) { info.roleType = v; return this; }
        public GameEventInfoBuilder partyName(String v) { info.partyName = v; return this; }
        public GameEventInfoBuilder powerNum(long v) { info.powerNum = v; return this; }
        public GameEventInfoBuilder gameVipLevel(long v) { info.gameVipLevel = v; return this; }
        public GameEventInfoBuilder gameMoney(long v) { info.gameMoney = v; return this; }

        public GameEventInfo build() {
            return info;
        }
    }
}
