/*
 * Draws the edges that MultiEdgeRenderer handles with a dashed stroke.
 */
package emn.fr.ascola.view;

import java.awt.BasicStroke;

import prefuse.visual.VisualItem;

public class MultiDashedEdgeRenderer extends MultiEdgeRenderer {	
	
	public MultiDashedEdgeRenderer(int edgeTypeCurve, int edgeArrowForward) {
		super(edgeTypeCurve, edgeArrowForward);
	}
	
    /**
     * Ignores the item: every edge gets width 2, round ends and 10-unit dashes and gaps.
     */
    public BasicStroke getStroke(VisualItem item) {
        return new BasicStroke(2f,
                               BasicStroke.CAP_ROUND,
                               BasicStroke.JOIN_ROUND, 10f,
                               new float[]{10f,10f},
                               0f);
    }
}
