/*
 * Lays out the initial perspective and adds New wizard shortcuts for folders and files.
 */
package org.um.feri.spin.rcp.framework;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;

/**
 * Project Explorer on the left, the editor area, and the Console below it.
 */
public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		// Takes 25% of the width, to the left of the editor area.
		layout.addView(IPageLayout.ID_PROJECT_EXPLORER, IPageLayout.LEFT, 0.25f, editorArea);
		// At 0.7 the folder keeps 70% of the height for the editor and takes the bottom 30%.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editorArea);
		bottom.addView(IConsoleConstants.ID_CONSOLE_VIEW);
		// Views whose ID matches this pattern open in the bottom folder.
		bottom.addPlaceholder("org.um.feri.spin.rcp.views.*");
		layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.folder");
		layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.file");
	}
}
