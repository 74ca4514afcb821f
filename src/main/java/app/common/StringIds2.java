package app.common;

/**
 * Holds string resource ids from R.string under camelCase names. R is used without an import, so
 * it is the R class of package app.common. The fields are public, static and not final. They are
 * therefore not compile-time constants and cannot serve as switch case labels. An assignment
 * anywhere changes the value that every later reader sees.
 */
public abstract class StringIds2 {
    /**
     * Each field name is the camelCase form of its resource name, for example addNewFieldInGrid
     * for add_new_field_in_grid and rate5Stars for rate_5_stars. Keep that mapping when adding or
     * renaming an entry so either name can be found from the other.
     */
    public static int about = R.string.about;
    public static int acceptRules = R.string.accept_rules;
    public static int activityNotFound = R.string.activity_not_found;
    public static int addNewFieldInGrid = R.string.add_new_field_in_grid;
    public static int addTeam = R.string.add_team;
    public static int allPlayersEntered = R.string.all_players_entered;
    public static int allowDisplayingOnTop = R.string.allow_displaying_on_top;
    public static int analyzeImage = R.string.analyze_image;
    public static int appName = R.string.app_name;
    public static int automaticCorrection = R.string.automatic_correction;
    public static int automaticMode = R.string.automatic_mode;
    public static int availableMarket = R.string.available_market;
    public static int barcodeNotDetected = R.string.barcode_not_detected;
    public static int barcodeTooLong = R.string.barcode_too_long;
    public static int barcodeTooShort = R.string.barcode_too_short;
    public static int barcodeUnreadable = R.string.barcode_unreadable;
    public static int fd = R.string.fd;
    public static int black = R.string.black;
    public static int blue = R.string.blue;
    public static int bonus = R.string.bonus;
    public static int bulgaria = R.string.bulgaria;
    public static int calibrateCamera = R.string.calibrate_camera;
    public static int calibration = R.string.calibration;
    public static int cancel = R.string.cancel;
    public static int capitalizePlayerName = R.string.capitalize_player_name;
    public static int carMode = R.string.car_mode;
    public static int certificateIdentifier = R.string.certificate_identifier;
    public static int certificateOwnerOnly = R.string.certificate_owner_only;
    public static int certificateUpdateHalfYear = R.string.certificate_update_half_year;
    public static int checkForLegacyVersions = R.string.check_for_legacy_versions;
    public static int checkProFeatures = R.string.check_pro_features;
    public static int clearCertificate = R.string.clear_certificate;
    public static int colorScheme = R.string.color_scheme;
    public static int cyan = R.string.cyan;
    public static int customAppIcon = R.string.custom_app_icon;
    public static int customAppIconName = R.string.custom_app_icon_name;
    public static int customAppIconNameCloud = R.string.custom_app_icon_name_cloud;
    public static int delete = R.string.delete;
    public static int deletePlayingFieldSuccess = R.string.delete_playing_field_success;
    public static int dialogDeclineRules = R.string.dialog_decline_rules;
    public static int dialogError = R.string.dialog_error;
    public static int dialogInvalid = R.string.dialog_invalid;
    public static int disableRequestFeatures = R.string.disable_request_features;
    public static int disableTouchPlay = R.string.disable_touch_play;
    public static int displayFullscreen = R.string.display_fullscreen;
    public static int distribution = R.string.distribution;
    public static int downloadFile = R.string.download_file;
    public static int downloadManagerMissing = R.string.download_manager_missing;
    public static int editTeamInvalid = R.string.edit_team_invalid;
    public static int elseMode = R.string.else_mode;
    public static int emailBody = R.string.email_body;
    public static int exception = R.string.exception;
    public static int exitCancel = R.string.exit_cancel;
    public static int exitExit = R.string.exit_exit;
    public static int exitOk = R.string.exit_ok;
    public static int featureLocked = R.string.feature_locked;
    public static int fileExistsWhatDo = R.string.file_exists_what_do;
    public static int fileNotFound = R.string.file_not_found;
    public static int fileSize = R.string.file_size;
    public static int fillAllParameters = R.string.fill_all_parameters;
    public static int fillParametersTwice = R.string.fill_parameters_twice;
    public static int flipCamera = R.string.flip_camera;
    public static int freeUpdates = R.string.free_updates;
    public static int green = R.string.green;
    /**
     * The list is mostly alphabetical but not strictly, as with ready placed after green. Each
     * initializer reads only R, so entries can be moved without changing any value.
     */
    public static int ready = R.string.ready;
    public static int greenPremium = R.string.green_premium;
    public static int highlightMode = R.string.highlight_mode;
    public static int highQualityImagesMoreTraffic = R.string.high_quality_images_more_traffic;
    public static int host = R.string.host;
    public static int illegalTeamCount = R.string.illegal_team_count;
    public static int inGameFeatures = R.string.in_game_features;
    public static int inGameSteeringWheel = R.string.in_game_steering_wheel;
    public static int inPageToast = R.string.in_page_toast;
    public static int install = R.string.install;
    public static int installAcrossword = R.string.install_acrossword;
    public static int installFlashcard = R.string.install_flashcard;
    public static int installHelpdesk = R.string.install_helpdesk;
    public static int installPresentation = R.string.install_presentation;
    public static int installScrabble = R.string.install_scrabble;
    public static int internalQrScanner = R.string.internal_qr_scanner;
    public static int invalidNumber = R.string.invalid_number;
    public static int invalidPlayerCount = R.string.invalid_player_count;
    public static int keepScreenOn = R.string.keep_screen_on;
    public static int later = R.string.later;
    public static int losePointsLetters = R.string.lose_points_letters;
    public static int luminosityThreshold = R.string.luminosity_threshold;
    public static int manualMode = R.string.manual_mode;
    public static int maxCharactersEntered = R.string.max_characters_entered;
    public static int metery = R.string.metery;
    public static int metricUnits = R.string.metric_units;
    public static int microphone = R.string.microphone;
    public static int miscellaneous = R.string.miscellaneous;
    public static int movePlayers = R.string.move_players;
    public static int movePlayersSuccess = R.string.move_players_success;
    public static int moveTeamToFieldFailed = R.string.move_team_to_field_failed;
    public static int no = R.string.no;
    public static int noBluetooth = R.string.no_bluetooth;
    public static int noCompass = R.string.no_compass;
    public static int noConnection = R.string.no_connection;
    public static int noDrawingApp = R.string.no_drawing_app;
    public static int noEnoughPlayingFields = R.string.no_enough_playing_fields;
    public static int noExternalStorage = R.string.no_external_storage;
    public static int noKeyboard = R.string.no_keyboard;
    public static int noMicrophone = R.string.no_microphone;
    public static int noNetwork = R.string.no_network;
    public static int noPdfReaderFound = R.string.no_pdf_reader_found;
    public static int noPlayer = R.string.no_player;
    public static int noPlayerOnlyTeams = R.string.no_player_only_teams;
    public static int ok = R.string.ok;
    public static int operationCanceled = R.string.operation_canceled;
    public static int outOfMemory = R.string.out_of_memory;
    public static int pause = R.string.pause;
    public static int pcode = R.string.pcode;
    public static int perField = R.string.per_field;
    public static int permissionRequest = R.string.permission_request;
    public static int playerLimitExceeded = R.string.player_limit_exceeded;
    public static int preferencesSummary = R.string.preferences_summary;
    public static int prefsTransport = R.string.prefs_transport;
    public static int previewDisabled = R.string.preview_disabled;
    public static int pro = R.string.pro;
    public static int procreateAlpha = R.string.procreate_alpha;
    public static int procreateDisabled = R.string.procreate_disabled;
    public static int professionalCamera = R.string.professional_camera;
    public static int professionalUpdates = R.string.professional_updates;
    public static int programError = R.string.program_error;
    public static int purchaseFailed = R.string.purchase_failed;
    public static int purchaseSuccessful = R.string.purchase_successful;
    public static int rate = R.string.rate;
    public static int rate5Stars = R.string.rate_5_stars;
    public static int red = R.string.red;
    public static int rename = R.string.rename;
    public static int restorePrefsOk = R.string.restore_prefs_ok;
    public static int reuseSettings = R.string.reuse_settings;
    public static int rotateCameraInfo = R.string.rotate_camera_info;
    public static int rotateBy = R.string.rotate_by;
    public static int sameMacro = R.string.same_macro;
    public static int save = R.string.save;
    public static int saveAs = R.string.save_as;
    public static int scan = R.string.scan;
    public static int scorableDirectoryMissing = R.string.scorable_directory_missing;
    public static int scorableFieldExists = R.string.scorable_field_exists;
    public static int scorableFormatInvalid = R.string.scorable_format_invalid;
    public static int scorableUnsupportedVersion = R.string.scorable_unsupported_version;
    /**
     * These two keep the spelling of their resource names, scorabble_save_failed and
     * scorabble_saved, which differs from the scorable entries above. Rename the field and the
     * resource together, or either the reference or its callers stop compiling.
     */
    public static int scorabbleSaveFailed = R.string.scorabble_save_failed;
    public static int scorabbleSaved = R.string.scorabble_saved;
    public static int searchInWeb = R.string.search_in_web;
    public static int seeResults = R.string.see_results;
    public static int selectAll = R.string.select_all;
    public static int selectValue = R.string.select_value;
    public static int selectMicrophone = R.string.select_microphone;
    public static int separators = R.string.separators;
    public static int setRegexp = R.string.set_regexp;
    public static int settings = R.string.settings;
    public static int shareTitle = R.string.share_title;
    public static int shutdownPreventedMessage = R.string.shutdown_prevented_message;
    public static int notAllowShutdown = R.string.not_allow_shutdown;
    public static int silent = R.string.silent;
    public static int timer = R.string.timer;
    public static int sixth = R.string.sixth;
    public static int smoothScrolling = R.string.smooth_scrolling;
    public static int smsSend = R.string.sms_send;
    public static int space = R.string.space;
    public static int splitToPictures = R.string.split_to_pictures;
    public static int splitToPicturesExec = R.string.split_to_pictures_exec;
    public static int state = R.string.state;
    public static int stop = R.string.stop;
    public static int stopping = R.string.stopping;
    public static int support = R.string.support;
    public static int takeScreenshot = R.string.take_screenshot;
    public static int teamName = R.string.team_name;
    public static int teamScore = R.string.team_score;
    public static int thisPlayer = R.string.this_player;
    public static int singlePlayerOnly = R.string.single_player_only;
    public static int play = R.string.play;
    public static int timerMode = R.string.timer_mode;
    public static int translate = R.string.translate;
    public static int transport = R.string.transport;
    public static int twoPlayerGame = R.string.two_player_game;
    public static int unknownCameraError = R.string.unknown_camera_error;
    public static int unknownError = R.string.unknown_error;
    public static int unknownQrCode = R.string.unknown_qr_code;
    public static int undo = R.string.undo;
    public static int unsupportedImage = R.string.unsupported_image;
    public static int updateQrMessage = R.string.update_qr_message;
    public static int uploadField = R.string.upload_field;
    public static int uploadFieldSuccess = R.string.upload_field_success;
    public static int value = R.string.value;
    public static int vibrate = R.string.vibrate;
    public static int warningWrongMove = R.string.warning_wrong_move;
    public static int waterfallMode = R.string.waterfall_mode;
    public static int week = R.string.week;
    public static int welcome = R.string.welcome;
    /**
     * From here on, entries are appended in no particular order rather than merged into the sorted
     * block above.
     */
    public static int accountScreen = R.string.account_screen;
    public static int acquireCertificateRegion = R.string.acquire_certificate_region;
    public static int acquireFreeCertificate = R.string.acquire_free_certificate;
    public static int activateSchedule = R.string.activate_schedule;
    public static int pmh = R.string.pmh;
    public static int m = R.string.m;
    public static int updateList = R.string.update_list;
    public static int addWindow = R.string.add_window;
    public static int playInLoop = R.string.play_in_loop;
    public static int scanned = R.string.scanned;
    public static int signOut = R.string.sign_out;
    public static int subsequentScan = R.string.subsequent_scan;
    public static int subscribe = R.string.subscribe;
    public static int clearAutocorrectKey = R.string.clear_autocorrect_key;
    public static int autores = R.string.autores;
    public static int chooseMemo = R.string.choose_memo;
    public static int clear = R.string.clear;
    public static int clearMemos = R.string.clear_memos;
    public static int clearMemosConfirmation = R.string.clear_memos_confirmation;
    public static int clearState = R.string.clear_state;
    public static int confirmClearState = R.string.confirm_clear_state;
    public static int configureScreen = R.string.configure_screen;
    public static int confirmDeleteMemo = R.string.confirm_delete_memo;
    public static int memoEditor = R.string.memo_editor;
    public static int setLaunchSms = R.string.set_launch_sms;
    public static int searchEngines = R.string.search_engines;
    /**
     * Unlike the fields above, these are plain int literals rather than R.string references, so
     * their values do not follow the generated R class. Each name suffix repeats the last three
     * digits of its literal: stringRes390 holds 2131755390.
     */
    public static int stringRes390 = 2131755390;
    public static int stringRes391 = 2131755391;
    public static int stringRes392 = 2131755392;
    public static int stringRes393 = 2131755393;
    public static int stringRes394 = 2131755394;
    public static int stringRes395 = 2131755395;
    public static int stringRes396 = 2131755396;
    /**
     * The literals run without a gap from 390 to 396, then jump to 408 and 411. Nothing in this
     * class requires them to be consecutive.
     */
    public static int stringRes408 = 2131755408;
    public static int stringRes411 = 2131755411;
}
