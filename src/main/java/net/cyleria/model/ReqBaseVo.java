package net.cyleria.model;

/**
 * 
 * @Description: 请求基类
 */
public class ReqBaseVo {

}
