package emn.fr.ascola.view;

import java.awt.geom.Point2D;

import prefuse.render.EdgeRenderer;
import prefuse.visual.EdgeItem;

/** Draws several edges between the same two nodes apart from each other: each curve is bent by the rank of its edge (the count column)*/
public class MultiEdgeRenderer extends EdgeRenderer {

	public MultiEdgeRenderer(int edgeType, int arrowType) {
		super(edgeType, arrowType);
	}

	/** The control points of the curve, moved aside from the straight line in proportion to the rank of the edge*/
	protected void getCurveControlPoints(EdgeItem eitem, Point2D[] cp, double x1, double y1, double x2, double y2) {
		double dx = x2-x1;
		double dy = y2-y1;
		double bend = 0.2*eitem.getInt(PrefuseViewer.STRING_COUNT);
		cp[0].setLocation(x1+dx/3-bend*dy, y1+dy/3+bend*dx);
		cp[1].setLocation(x1+2*dx/3-bend*dy, y1+2*dy/3+bend*dx);
	}
}
