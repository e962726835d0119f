package net.cyleria.model;

/**
 * 货物查询历史
 */
public class GoodsQueryHistoryVo extends ResBaseVo {
}
