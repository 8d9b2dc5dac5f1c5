package RalroRix;

import Application.Controller.CL_Controller;

/**
 * The AI instruction dialog of the HTML e-mail editor: the same dialog as the TEXT one, whose OK
 * applies the options to the HTML editor's e-mail.
 */
public class CL_AIHTMLDialog extends CL_AITXTDialog {
	private static final long		serialVersionUID	= 6190548732290214806L;
	
	public CL_AIHTMLDialog(CL_Controller _controller) {
		super(_controller);
	}
	
	/**
	 * Only the target editor differs from the TEXT dialog.
	 */
	@Override
	protected void aiApply() {
		m_controller.getHTMLAddUpdateMailDialog().aiApply();
	}
}
