package Graphics;

import Application.Controller.CL_Controller;

/**
 * Graph 2: the dialog of graph 1 with its own title and canvas, CL_CanvasCircle2.
 */
public class CL_GraphCircleDialog2 extends CL_GraphCircleDialog {

	private static final long serialVersionUID = 3398071265548210736L;

	public CL_GraphCircleDialog2(CL_Controller _controller) {
		
		// Title 234. CL_CanvasCircle2 reads its group through the controller's graph 2 dialog, so
		// this must be that dialog.
		super(_controller, 234, new CL_CanvasCircle2(_controller));
		
	}
	
}
