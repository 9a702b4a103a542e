package com.solnonia.mount;

/**
 * PendingLogin -- 1860 包暂存的请求: 账号和要返回的服务器.
 */
final class PendingLogin {

    String account;

    int serverId;
}
