/*
 * Shows a modal dialog previewing a button drawn with the default theme's up and down images, with
 * the given text centred over them. The theme is fetched in the constructor before jbInit reads
 * its images, and the dialog centres itself on screen whenever it is shown. Clicking the button,
 * or pressing Enter since it is the default button, hides the dialog.
 */
package com.zentelio.ab.menu;

import com.zentelio.cr.appmgr.Theme;
import com.zentelio.cr.appmgr.ThemeManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ViewButtonDlg extends JDialog {
	private Theme theme;
	JButton btnClick = new JButton();

	public ViewButtonDlg(Frame frame, String btnText) {
		super(frame, "View Button", true);
		// theme must be set before jbInit, which reads its button images.
		ThemeManager tm = new ThemeManager();
		theme = tm.getDefaultTheme();
		btnClick.setText(btnText);
		try {
			jbInit();
			this.pack();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		JLabel lblClick = new JLabel("Click the button to clear this dialog.");
		// Alt+C moves focus to the button through setLabelFor.
		lblClick.setDisplayedMnemonic('C');
		lblClick.setHorizontalAlignment(SwingConstants.CENTER);
		lblClick.setLabelFor(btnClick);
		btnClick.setIcon(theme.getButtonUp());
		btnClick.setPressedIcon(theme.getButtonDown());
		// Turning off fill, border and focus painting leaves only the theme images and the text
		// visible.
		btnClick.setContentAreaFilled(false);
		btnClick.setBorderPainted(false);
		btnClick.setFocusPainted(false);
		btnClick.setHorizontalTextPosition(SwingConstants.CENTER);
		btnClick.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ViewButtonDlg.this.btnClick_actionPerformed(e);
			}
		});
		this.getContentPane().add(lblClick, BorderLayout.CENTER);
		this.getContentPane().add(btnClick, BorderLayout.SOUTH);
		this.getRootPane().setDefaultButton(btnClick);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Get the screen dimensions.
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension d = toolkit.getScreenSize();
			// Center the dialog box on the screen.
			setLocation((d.width - this.getSize().width) / 2, (d.height - this.getSize().height) / 2);
		}
		super.setVisible(visible);
	}

	/**
	 * Hides rather than disposes, so the caller can show the same dialog again.
	 */
	void btnClick_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}
}
