/*
 * Provides a Promela text editor whose syntax colouring comes from the plug-in preference store.
 * The constructor installs a source viewer configuration. Its presentation reconciler uses one
 * damager/repairer for the default content type, fed by the scanner that createScanner builds. The
 * scanner reads three kinds of preference: the colour switch, the comment colour, and, for each
 * CATEGORIES entry, a whitespace-separated word list with its colour. Text that no rule claims
 * takes the Default colour. The store is read only when getPresentationReconciler builds a
 * scanner, not while text is scanned.
 */
package org.um.feri.spin.rcp.editors;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.editors.text.TextEditor;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.preferences.PreferenceConstants;

/**
 * The editor of Promela models (*.pml, *.pr), coloured from the Promela Editor preference page:
 * comments, and the words of each keyword category in its category's color.
 */
public class PromelaEditor extends TextEditor {

	// word-list key and color key of each keyword category
	private static final String[][] CATEGORIES = {
			{ PreferenceConstants.S_META_TERMS, PreferenceConstants.C_META_TERMS },
			{ PreferenceConstants.S_DECLARATORS_RULE, PreferenceConstants.C_DECLARATORS_RULE },
			{ PreferenceConstants.S_CONTROL_FLOW, PreferenceConstants.C_CONTROL_FLOW },
			{ PreferenceConstants.S_BASIC_STATEMENTS, PreferenceConstants.C_BASIC_STATEMENTS },
			{ PreferenceConstants.S_PREDEFINED, PreferenceConstants.C_PREDEFINED },
			{ PreferenceConstants.S_EMBEDDED_C_CODE, PreferenceConstants.C_EMBEDDED_C_CODE },
			{ PreferenceConstants.S_OMISSIONS, PreferenceConstants.C_OMISSIONS } };

	public PromelaEditor() {
		super();
		setSourceViewerConfiguration(new SourceViewerConfiguration() {
			public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
				PresentationReconciler reconciler = new PresentationReconciler();
				// One DefaultDamagerRepairer both marks the changed region and recolours it with
				// the tokens the scanner returns.
				DefaultDamagerRepairer dr = new DefaultDamagerRepairer(createScanner());
				reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
				reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
				return reconciler;
			}
		});
	}

	/**
	 * With colors disabled, all text gets the Default color.
	 */
	private RuleBasedScanner createScanner() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		IToken defaultToken = token(store, PreferenceConstants.C_DEFAULT);
		RuleBasedScanner scanner = new RuleBasedScanner();
		// The default return token colours every character that no rule matches, such as digits,
		// operators and whitespace.
		scanner.setDefaultReturnToken(defaultToken);
		// With colours off the scanner has no rules, so the whole document falls to the default
		// token.
		if (!store.getBoolean(PreferenceConstants.B_COLOR_ENABLED))
			return scanner;

		IToken comment = token(store, PreferenceConstants.C_COMMENTS);
		// An identifier starts with a letter or underscore and goes on with letters, digits or
		// underscores. If a word is found but is in no list, WordRule returns defaultToken for it.
		WordRule words = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isLetter(c) || c == '_';
			}

			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '_';
			}
		}, defaultToken);
		for (String[] category : CATEGORIES) {
			IToken token = token(store, category[1]);
			// Splitting on runs of whitespace yields an empty first element when the list starts
			// with a space: " do od" gives "", "do", "od". The length check skips that empty word.
			// A word listed in two categories keeps the colour of the later one, because addWord
			// replaces the earlier entry.
			for (String word : store.getString(category[0]).split("\\s+"))
				if (word.length() > 0)
					words.addWord(word, token);
		}
		// Rules are tried in this order at each position. A comment opener is therefore claimed as
		// a whole comment before the word rule can colour any keyword inside it.
		scanner.setRules(new IRule[] { new MultiLineRule("/*", "*/", comment), new EndOfLineRule("//", comment), words });
		return scanner;
	}

	/**
	 * Builds a token whose text attribute sets only a foreground colour, taken from the RGB stored
	 * under colorKey.
	 */
	private IToken token(IPreferenceStore store, String colorKey) {
		return new Token(new TextAttribute(new Color(PreferenceConverter.getColor(store, colorKey))));
	}
}
