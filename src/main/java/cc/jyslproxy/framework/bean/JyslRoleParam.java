package cc.jyslproxy.framework.bean;

/**
 * 角色信息（上报接口的参数）
 */
public class JyslRoleParam {
}
