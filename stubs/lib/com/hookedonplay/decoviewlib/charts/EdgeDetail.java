// Stand-in for DecoView's EdgeDetail (com.hookedonplay:decoviewlib): an edge line on the inner or
// outer side of a series. The stand-in DecoView does not draw it.
package com.hookedonplay.decoviewlib.charts;

public class EdgeDetail {
    public enum EdgeType {
        EDGE_OUTER,
        EDGE_INNER
    }

    public EdgeDetail(EdgeType edgeType, int color, float ratio) {
    }
}
