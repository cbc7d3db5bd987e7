/*
 * Fills the default layer of the Activator preference store for the keys in PreferenceConstants,
 * grouped as Spin tools, MSC viewer, Promela editor, automaton, simulator and verifier settings.
 * The Eclipse runtime calls initializeDefaultPreferences before defaults are first needed.
 * setDefault writes only the default layer, so values a user has saved still take precedence, and
 * Restore Defaults on a page falls back to what is set here. Booleans, ints and strings go through
 * the store's typed setDefault, while colours and the shell location go through
 * PreferenceConverter, which encodes them as text.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		
		// This is the same store the preference pages bind to, so each default set here is what
		// their field editors show after Restore Defaults.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	
		// Spin
		
		store.setDefault(PreferenceConstants.P_BOOLEAN, true);
		
		store.setDefault(PreferenceConstants.P_CHOICE, "choice2");
		store.setDefault(PreferenceConstants.P_STRING, "Default value");
		
		store.setDefault(PreferenceConstants.S_SPIN_PATH, "spin");
		store.setDefault(PreferenceConstants.S_C_COMPILER_PATH, "");
		store.setDefault(PreferenceConstants.S_JAVA_PATH, "java");


		store.setDefault(PreferenceConstants.S_SPIN_VERSION, "");
		
		// MSC Viewer
		
		store.setDefault(PreferenceConstants.B_MSCVIEWER_PARAMETER_ENABLED, true);
		// Integer default of 50. MSCViewerPreferencePage edits this value with an
		// IntegerFieldEditor labelled in milliseconds, so only whole numbers are accepted there.
		store.setDefault(PreferenceConstants.I_MSCVIEWER_REFRESH_INTERVAL, 50);
	
		// Promela Editor
		RGB C_DEFAULT_DEFAULT = new RGB(0, 0, 0);
		// Comments get their own value, while the seven keyword categories below share one RGB
		// value and start in the same colour until a user changes one of them.
		RGB C_COMMENTS_DEFAULT = new RGB(42, 0, 255);
		RGB C_META_TERMS_DEFAULT = new RGB(127, 0, 85);
		RGB C_DECLARATORS_RULE_DEFAULT = new RGB(127, 0, 85);
		RGB C_CONTROL_FLOW_DEFAULT = new RGB(127, 0, 85);
		RGB C_BASIC_STATEMENTS_DEFAULT = new RGB(127, 0, 85);
		RGB C_PREDEFINED_DEFAULT = new RGB(127, 0, 85);
		RGB C_EMBEDDED_C_CODE_DEFAULT = new RGB(127, 0, 85);
		RGB C_OMISSIONS_DEFAULT = new RGB(127, 0, 85);
		
		// Each list is a single space-separated string of Promela words. The Promela page pairs it
		// with the colour key of the same category set further down.
		store.setDefault(PreferenceConstants.S_META_TERMS,"false inline ltl macros skip true");
		store.setDefault(PreferenceConstants.S_DECLARATORS_RULE,"accept active arrays chan datatypes end hidden init local mtype never notrace priority proctype progress provided show trace typedef xr xs");
		store.setDefault(PreferenceConstants.S_CONTROL_FLOW,"atomic break d_step do od goto if fi labels separators sequence unless");
		store.setDefault(PreferenceConstants.S_BASIC_STATEMENTS,"assert assign condition printf receive send");
		store.setDefault(PreferenceConstants.S_PREDEFINED,"_ _last _pid cond_expr else empty enabled eval full len nempty nfull np_ pc_value poll remoterefs run stdin timeout");
		store.setDefault(PreferenceConstants.S_EMBEDDED_C_CODE,"c_code c_decl c_expr c_state c_track");
		store.setDefault(PreferenceConstants.S_OMISSIONS,"float hierarchy pointers probabilities procedures rand realtime scanf");
		
		// PreferenceConverter.setDefault writes the RGB into the store's string defaults, so
		// readers must use PreferenceConverter.getColor with the same key to get it back.
		PreferenceConverter.setDefault(store,PreferenceConstants.C_DEFAULT,C_DEFAULT_DEFAULT);
		PreferenceConverter.setDefault(store,PreferenceConstants.C_META_TERMS,C_META_TERMS_DEFAULT);
		PreferenceConverter.setDefault(store,PreferenceConstants.C_CONTROL_FLOW,C_CONTROL_FLOW_DEFAULT);
		PreferenceConverter.setDefault(store,PreferenceConstants.C_DECLARATORS_RULE,C_DECLARATORS_RULE_DEFAULT);
		PreferenceConverter.setDefault(store,PreferenceConstants.C_COMMENTS,C_COMMENTS_DEFAULT);
		PreferenceConverter.setDefault(store,PreferenceConstants.C_BASIC_STATEMENTS,C_BASIC_STATEMENTS_DEFAULT);
		PreferenceConverter.setDefault(store,PreferenceConstants.C_PREDEFINED,C_PREDEFINED_DEFAULT);
		PreferenceConverter.setDefault(store,PreferenceConstants.C_EMBEDDED_C_CODE,C_EMBEDDED_C_CODE_DEFAULT);
		PreferenceConverter.setDefault(store,PreferenceConstants.C_OMISSIONS,C_OMISSIONS_DEFAULT);
		
		// Colouring starts enabled; the Promela page edits this value through its "Enable colors"
		// checkbox.
		store.setDefault(PreferenceConstants.B_COLOR_ENABLED, true);
		
		// Automaton parameters
		store.setDefault(PreferenceConstants.A_AUTOMATA_FILE_FORMAT, "pdf");
		// Integer default of 0, so it must be read with getInt even though the file format key
		// above it holds text.
		store.setDefault(PreferenceConstants.A_AUTOMATA_VIEW_DIALOG, 0);
		
		// Simulator parameters
		store.setDefault(PreferenceConstants.SIM_RANDOM_GUIDED, 0);
		// Integer seed default of 123; the other numeric simulator switches in this block start at
		// 0, and the text fields start empty.
		store.setDefault(PreferenceConstants.SIM_SEED_VALUE, 123);
		store.setDefault(PreferenceConstants.SIM_PANIN_FILE, 0);
		store.setDefault(PreferenceConstants.SIM_FILE, "");
		store.setDefault(PreferenceConstants.SIM_STEPS_SKIPPED, 0);
		store.setDefault(PreferenceConstants.SIM_MAX_NO_STEPS, 10000);
		store.setDefault(PreferenceConstants.SIM_BLOCKS_LOSES, 0);
		store.setDefault(PreferenceConstants.SIM_RENAME_MESSAGES, "");
		store.setDefault(PreferenceConstants.SIM_JOIN_PROCESSES, "");
		store.setDefault(PreferenceConstants.SIM_SELECTED_MODEL, "");
		
		// A fixed default of x 0 and y 300. PreferenceConverter stores the Point as text under
		// SIM_PREVIOUS_SHELL_LOCATION, and getPoint reads it back.
		final Point SIM_PREVIOUS_SHELL_LOCATION_DEFAULT = new Point(0, 300);
		PreferenceConverter.setDefault(store,PreferenceConstants.SIM_PREVIOUS_SHELL_LOCATION, SIM_PREVIOUS_SHELL_LOCATION_DEFAULT);
		
		// Verifier parameters
		store.setDefault(PreferenceConstants.V_PROFILE, "Default");
		// The verifier switches are registered as the integers 0 or 1, not as booleans. getBoolean
		// would not read a stored "1" as true, so getInt is required.
		store.setDefault(PreferenceConstants.V_SAFETY_LIVENESS, 0);
		store.setDefault(PreferenceConstants.V_ASSERTIONS, 1);
		store.setDefault(PreferenceConstants.V_INVALID_ENDSTATES, 1);
		store.setDefault(PreferenceConstants.V_NON_PROGRESS_ACCEPTANCE, 1);
		store.setDefault(PreferenceConstants.V_WEAK_FAIRNESS, 0);
		store.setDefault(PreferenceConstants.V_APPLY_NEVER_CLAIM, 0);
		store.setDefault(PreferenceConstants.V_REPORT_UNREACHABLE_CODE, 1);
		store.setDefault(PreferenceConstants.V_CHECK_XR_RS_ASSERTIONS, 0);
		store.setDefault(PreferenceConstants.V_EXHAUSTIVE_SUPERTRACE_HASH, 0);
		store.setDefault(PreferenceConstants.V_BLOCKS_LOSES, 0);
		
		store.setDefault(PreferenceConstants.V_LTL_NC, 0);
		store.setDefault(PreferenceConstants.V_LTL_FORMULA_NAME, "");
		store.setDefault(PreferenceConstants.V_LTL_FORMULA, "");
		
		store.setDefault(PreferenceConstants.V_ONE_LINE_LTL_FORMULA, "");
		store.setDefault(PreferenceConstants.V_NEVER_CLAIM, "");
		
		store.setDefault(PreferenceConstants.V_PHYSICAL_MEMORY, 1024);
		store.setDefault(PreferenceConstants.V_ESTIMATED_STATE_SPACE, 1000);
		store.setDefault(PreferenceConstants.V_MAXIMUM_SEARCH, 10000);
		store.setDefault(PreferenceConstants.V_NR_HASH_FUNCTIONS, 3);
		store.setDefault(PreferenceConstants.V_EXTRA_VERIFIER, "");
		
		// Apart from V_PROFILE's "Default", this is the only verifier text key with a non-empty
		// default.
		store.setDefault(PreferenceConstants.V_EXTRA_COMPILE_TIME, "-O2");
		store.setDefault(PreferenceConstants.V_EXTRA_RUNTIME, "");
		
		store.setDefault(PreferenceConstants.V_STOP_ERROR, 0);
		// V_STOP_ERROR starts at 0, while V_STOP_ERROR_VALUE starts at 1.
		store.setDefault(PreferenceConstants.V_STOP_ERROR_VALUE, 1);
		store.setDefault(PreferenceConstants.V_SAVE_ALL_ERROR_TRAILS, 0);
		store.setDefault(PreferenceConstants.V_FIND_SHORTEST_TRAIL, 0);
		store.setDefault(PreferenceConstants.V_USE_BREADTH_FIRST_SEARCH, 0);
		// Of the search options in this block, only partial order starts at 1; the rest start at
		// 0.
		store.setDefault(PreferenceConstants.V_USE_PARTIAL_ORDER, 1);
		store.setDefault(PreferenceConstants.V_USE_COMPRESSION, 0);
		store.setDefault(PreferenceConstants.V_ADD_COMPLEXITY_PROFILING, 0);
		store.setDefault(PreferenceConstants.V_COMPUTE_VARIABLE_RANGES, 0);
	
			
	}
	
}
