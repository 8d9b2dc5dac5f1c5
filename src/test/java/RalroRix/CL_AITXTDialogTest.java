/*
 * Opens the TEXT editor with Hi in its text area, then the AI window from it, then the AI options.
 * While CL_AI is unpaid, a saved reference is cleared and both feature checkboxes stay disabled.
 * After CL_AI.setPaid(true) the same steps enable AI, and running an instruction through the AI
 * window appends the answer to the editor's text and updates the count label.
 */
package RalroRix;

import static Application.StartSupport.click;
import static Application.StartSupport.field;
import static Application.StartSupport.press;
import static Application.StartSupport.t;
import static Application.StartSupport.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Application.DataSupport;
import Application.StartSupport;
import Application.TestBase;

import Emails.CL_EmailTEXTAddUpdateDialog;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The AI of the TEXT editor: its options, opened from the AI window, stay locked while the service
 * answers unpaid; once the test sets it paid, OK appends the AI's answer to the text.
 */
public class CL_AITXTDialogTest
{
	@Test
	public void lockedUnpaidThenAppliedWhenPaid() throws Exception
	{
		TestBase.base();
		StartSupport.mainWindow();
		CL_EmailTEXTAddUpdateDialog dlg = DataSupport.editor(false, null);
		ui(() -> ((JTextArea)field(dlg, "m_taaTexte")).setText("Hi"));
		StartSupport.pressLater(dlg, "m_btnAI");
		CL_AITXTDialog ai = StartSupport.showing(CL_AITXTDialog.class, 10000);
		assertNotNull("AI window", ai);
		click(ai.getContentPane(), t(6));
		CL_RalroRixOptionsDialog o = StartSupport.showing(CL_RalroRixOptionsDialog.class, 10000);
		assertNotNull("AI options", o);

		// A reference typed and checked: the service answers count 0, so it is refused.
		JTextField ref = field(o, "m_txtESREF");
		ui(() -> ref.setText("REF-1"));
		press(o, "m_btnSaveCount");
		assertEquals("", ref.getText());
		assertFalse(((JCheckBox)field(o, "m_chkIsTranslate")).isEnabled() || ((JCheckBox)field(o, "m_chkIsAI")).isEnabled());

		// Paid state is switched on in CL_AI itself, so the next save of the reference is accepted
		// and the options can be changed.
		CL_AI.setPaid(true);
		ui(() -> {
			ref.setText("REF-1");
			((AbstractButton)field(o, "m_btnSaveCount")).doClick();
			((JCheckBox)field(o, "m_chkIsAI")).doClick();
			((JComboBox<?>)field(o, "m_cboIA")).setSelectedIndex(1);
			((AbstractButton)field(o, "m_btnSave")).doClick();
		});
		assertTrue(o.isAI());
		// %EMAIL% in the instruction takes the editor's text. The expected result is therefore the
		// existing Hi followed by the instruction with Hi put in.
		ui(() -> ((JTextArea)field(ai, "m_taaInstruction")).setText("Polish: %EMAIL%"));
		click(ai.getContentPane(), t(81));
		// Gives the AI job time to finish before the editor's panel and text are checked.
		Thread.sleep(1000);
		assertTrue("AI panel hidden", StartSupport.hidden((JDialog)field(dlg, "m_dlg"), 10000));
		assertEquals("HiPolish: Hi (TEXT BRUT)", ((JTextArea)field(dlg, "m_taaTexte")).getText());
		assertEquals("> 100 (365/365)", ((JLabel)field(o, "m_lblCount")).getText());
	}
}
