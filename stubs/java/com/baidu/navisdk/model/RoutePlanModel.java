/*
 * Stand-in for the Baidu Navi SDK: the route-plan model. Holds the node of
 * the point being selected, which keeps where it came from (setFrom).
 */
package com.baidu.navisdk.model;

public class RoutePlanModel {

    private final PointSelectNode pointSelectNode = new PointSelectNode();

    public PointSelectNode getPointSelectNode() {
        return pointSelectNode;
    }

    public static class PointSelectNode {

        public int from;

        public void setFrom(int from) {
            this.from = from;
        }
    }
}
