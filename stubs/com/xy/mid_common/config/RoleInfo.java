// Replacement for the XY middleware: the game's role.
package com.xy.mid_common.config;

public class RoleInfo {

    public String roleId;
    public String roleName;
    public String level;
    public String serverId;
    public String serverName;
}
