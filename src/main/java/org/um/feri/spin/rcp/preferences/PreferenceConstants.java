/*
 * Holds the string keys under which the plug-in's settings are stored in the Activator preference
 * store. PreferenceInitializer registers a default for most of these keys, and the preference
 * pages bind field editors to them. The key text is what gets saved, not the Java name, so
 * changing a string value here makes earlier saved settings unreachable and they fall back to
 * their defaults. The prefixes only hint at the value kind; the getter used at read time decides
 * how a value is interpreted.
 */
package org.um.feri.spin.rcp.preferences;

/**
 * <p>Constant definitions for plug-in preferences</p>
 * 
 */
public class PreferenceConstants {
	
	/**
	 * Common preference constants
	 */
	public static final String P_PATH = "pathPreference";
	
	/**
	 * Defaults to true in PreferenceInitializer, while P_CHOICE defaults to "choice2" and P_STRING
	 * to "Default value".
	 */
	public static final String P_BOOLEAN = "booleanPreference";

	public static final String P_CHOICE = "choicePreference";
	
	public static final String P_STRING = "stringPreference";
	
	/**
	 * Defaults to the bare name "spin", and S_JAVA_PATH defaults to "java"; S_C_COMPILER_PATH and
	 * S_SPIN_VERSION default to the empty string.
	 */
	public static final String S_SPIN_PATH = "stringSpinPath";
	
	public static final String S_C_COMPILER_PATH = "cCompilerPath";
	
	public static final String S_JAVA_PATH = "javaPath";
	
	/**
	 * PreferenceInitializer registers no default for this key, so a string read returns the
	 * store's empty default until a value is saved.
	 */
	public static final String S_DOT_PATH = "stringDotPath";
	
	public static final String S_SPIN_VERSION = "spinVersion";

	
	/**
	 * MSC Viewer preference constants
	 */
	
	public static final String B_MSCVIEWER_PARAMETER_ENABLED = "stringMSCViewerMessageParameterEnable";
	
	/**
	 * Read as an integer with a default of 50; the MSC Viewer page labels it in milliseconds and
	 * edits it with an IntegerFieldEditor.
	 */
	public static final String I_MSCVIEWER_REFRESH_INTERVAL = "integerMSCViewerRefreshInterval";
	
	
	/**
	 * Promela editor color preference constants
	 */
	public static final String C_DEFAULT = "stringColorDefault";
	
	/**
	 * Every C_ key in this group holds an RGB value written through PreferenceConverter, so it
	 * must be read back with PreferenceConverter.getColor under the same key.
	 */
	public static final String C_META_TERMS = "stringColorMetaTerms";
	
	public static final String C_CONTROL_FLOW = "stringColorControlFlow";
	
	public static final String C_DECLARATORS_RULE = "stringColorDeclaratorsRule";
	
	public static final String C_COMMENTS = "stringColorComments";
	
	public static final String C_BASIC_STATEMENTS = "stringColorBasicStatements";
	
	public static final String C_PREDEFINED = "stringColorPredefined";
	
	public static final String C_EMBEDDED_C_CODE = "stringEmbeddedEmbeddedCCode";
	
	public static final String C_OMISSIONS = "stringColorOmissions";
	
	
	/**
	 * Promela editor string preference constants
	 */
	public static final String S_META_TERMS = "stringStringMetaTerms";
	
	/**
	 * Every S_ key in this group holds one space-separated list of Promela words. Each is paired
	 * with the C_ key of the same suffix in a single StringColorFieldEditor on the Promela editor
	 * page.
	 */
	public static final String S_CONTROL_FLOW = "stringStringControlFlow";
	
	public static final String S_DECLARATORS_RULE = "stringStringDeclaratorsRule";
	
	public static final String S_BASIC_STATEMENTS = "stringStringBasicStatements";
	
	public static final String S_PREDEFINED = "stringStringPredefined";
	
	public static final String S_EMBEDDED_C_CODE = "stringStringEmbeddedCCode";
	
	public static final String S_OMISSIONS = "stringStringOmissions";
	
	
	/**
	 * Boolean with a default of true, edited by the "Enable colors" checkbox on the Promela editor
	 * page.
	 */
	public static final String B_COLOR_ENABLED = "stringColorEnable";
	
	/**
	 * No default is registered for this key or for B_FREQUENTLY_CHECK_SYNTAX, so a boolean read
	 * yields false until a value is saved.
	 */
	public static final String B_FOLDING_ENABLED = "stringFoldingEnable";
	
	public static final String B_FREQUENTLY_CHECK_SYNTAX = "stringFrequentlyCheckSyntax";
	
	
	/**
	 * Automaton parameters
	 */	
	public static final String A_AUTOMATA_FILE_FORMAT = "stringAutomataFileFormat";
	
	/**
	 * Registered with an integer default of 0, while A_AUTOMATA_FILE_FORMAT defaults to the text
	 * "pdf".
	 */
	public static final String A_AUTOMATA_VIEW_DIALOG = "stringAutomataViewDialog";
	
	/**
	 * Simulator parameters
	 */
	public static final String SIM_RANDOM_GUIDED = "stringSimRandomGuided";
	
	/**
	 * Integer default of 123. SIM_RANDOM_GUIDED, SIM_PANIN_FILE, SIM_STEPS_SKIPPED and
	 * SIM_BLOCKS_LOSES all default to 0.
	 */
	public static final String SIM_SEED_VALUE = "stringSimSeedValue";
	
	public static final String SIM_PANIN_FILE = "stringSimPaninFile";
	
	public static final String SIM_FILE = "stringSimFile";
	
	public static final String SIM_STEPS_SKIPPED = "stringSimStepsSkipped";
	
	public static final String SIM_MAX_NO_STEPS = "maximumNumberOfSteps";
	
	public static final String SIM_BLOCKS_LOSES = "stringSimBlockLoses";
	
	public static final String SIM_RENAME_MESSAGES = "stringRenameMessages";
	
	public static final String SIM_JOIN_PROCESSES = "stringJoinProcesses";
	
	public static final String SIM_SELECTED_MODEL = "stringSelectedModel";
	
	/**
	 * Holds an SWT Point with a default of (0, 300), written through PreferenceConverter and read
	 * back with PreferenceConverter.getPoint.
	 */
	public static final String SIM_PREVIOUS_SHELL_LOCATION = "previousShellLocation";
	
	/**
	 * Verifier parameters
	 */
	public static final String V_PROFILE = "stringProfile";
	
	/**
	 * Many verifier keys from here down hold integer defaults of 0 or 1 rather than booleans, so
	 * they are read with getInt.
	 */
	public static final String V_SAFETY_LIVENESS = "stringSafetyLiveness";
	
	public static final String V_ASSERTIONS = "stringAssertions";
	
	public static final String V_INVALID_ENDSTATES = "stringInvalidEndstates";
	
	public static final String V_NON_PROGRESS_ACCEPTANCE = "stringNonProgressAcceptance";
	
	public static final String V_WEAK_FAIRNESS = "stringWeakFairness";
	
	public static final String V_APPLY_NEVER_CLAIM = "stringApplyNeverClaim";
	
	public static final String V_REPORT_UNREACHABLE_CODE = "stringReportUnreachableCode";
	
	public static final String V_CHECK_XR_RS_ASSERTIONS = "stringCheckXRXS";
	
	public static final String V_LTL_NC = "stringLTLNC";
	
	public static final String V_LTL_FORMULA_NAME = "stringLTLFormulaName";
	
	public static final String V_LTL_FORMULA  = "stringLTLFormula";
	
	/**
	 * No default is registered for this key, nor for V_USER_PARAMETERS, V_COMPILE_TIME, V_RUN_TIME
	 * or V_TEXT, so reads return the store's empty or zero default until something is saved.
	 */
	public static final String V_LTL_FORMULA_DEFINE  = "stringLTLFormulaDefine";
	
	public static final String V_ONE_LINE_LTL_FORMULA  = "stringOneLineLTLFormula";
	
	public static final String V_EXHAUSTIVE_SUPERTRACE_HASH  = "stringExhaustiveSupertraceHash";
	
	public static final String V_BLOCKS_LOSES = "stringBlockLoses";
	
	public static final String V_USER_PARAMETERS = "stringUserParams";
	
	public static final String V_COMPILE_TIME = "stringCompileTime";
	
	public static final String V_RUN_TIME = "stringRunTime";
	
	public static final String V_NEVER_CLAIM = "stringNeverClaim";
	
	/**
	 * Integer defaults: 1024 here, 1000 for V_ESTIMATED_STATE_SPACE, 10000 for V_MAXIMUM_SEARCH
	 * and 3 for V_NR_HASH_FUNCTIONS.
	 */
	public static final String V_PHYSICAL_MEMORY = "stringPhysicalMemory";
	
	public static final String V_ESTIMATED_STATE_SPACE = "stringEsitmatedStateSpace";
	
	public static final String V_MAXIMUM_SEARCH = "stringMaximumSearch";
	
	public static final String V_NR_HASH_FUNCTIONS = "stringNRHashFunctions";
	
	public static final String V_EXTRA_VERIFIER = "stringExtraVerifier";
	
	/**
	 * Defaults to the text "-O2", while V_EXTRA_VERIFIER and V_EXTRA_RUNTIME default to empty
	 * strings.
	 */
	public static final String V_EXTRA_COMPILE_TIME = "stringExtraCompileTime";
	
	public static final String V_EXTRA_RUNTIME = "stringExtraRuntime";
	
	public static final String V_STOP_ERROR = "stringStopError";
	
	public static final String V_STOP_ERROR_VALUE = "stringStopErrorValue";
	
	public static final String V_SAVE_ALL_ERROR_TRAILS = "stringSaveAllError";
	
	public static final String V_FIND_SHORTEST_TRAIL = "stringFindShortestTrail";
	
	public static final String V_USE_BREADTH_FIRST_SEARCH = "stringUseBreadthFirstSearch";
	
	public static final String V_USE_PARTIAL_ORDER = "stringUsePartialOrder";
	
	public static final String V_USE_COMPRESSION = "stringUseCompression";
	
	public static final String V_ADD_COMPLEXITY_PROFILING = "stringAddComplexityProfiling";
	
	public static final String V_COMPUTE_VARIABLE_RANGES = "stringComputeVariableRanges";
	
	public static final String V_TEXT = "veriText";
	
}
