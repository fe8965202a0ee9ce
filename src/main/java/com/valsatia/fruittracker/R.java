package com.valsatia.fruittracker;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int pref_asset_tracking_interval = 2130903040;
    public static final int pref_asset_tracking_interval_values = 2130903041;
  }

  public static final class attr {
    private attr() {}

    public static final int clearIconDrawWhenFocused = 2130968700;
    public static final int clearIconDrawable = 2130968701;
    public static final int noticeColorScheme = 2130968897;
    public static final int noticeText = 2130968898;
    public static final int showDatePicker = 2130968945;
    public static final int showTimePicker = 2130968949;
  }

  public static final class color {
    private color() {}

    public static final int colorAccent = 2131099698;
    public static final int colorPrimary = 2131099699;
    public static final int colorPrimaryDark = 2131099700;
    public static final int colorPrimaryExtraDark = 2131099701;
    public static final int dividers = 2131099730;
    public static final int editTextHint = 2131099731;
    public static final int grey = 2131099736;
    public static final int inputLabel = 2131099739;
    public static final int secondary = 2131099791;
    public static final int text = 2131099802;
  }

  public static final class drawable {
    private drawable() {}

    public static final int arrow_down_drop_circle_outline = 2131230810;
    public static final int arrow_up_drop_circle_outline = 2131230811;
    public static final int close = 2131230814;
    public static final int dragonfly = 2131230840;
    public static final int ic_add = 2131230843;
    public static final int ic_add_accent = 2131230844;
    public static final int ic_arrow_down_bold_circle_outline_black_18dp = 2131230845;
    public static final int ic_arrow_down_bold_circle_outline_black_24dp = 2131230846;
    public static final int ic_arrow_down_bold_circle_outline_black_36dp = 2131230847;
    public static final int ic_arrow_down_bold_circle_outline_black_48dp = 2131230848;
    public static final int ic_arrow_down_bold_circle_outline_grey600_18dp = 2131230849;
    public static final int ic_arrow_down_bold_circle_outline_grey600_24dp = 2131230850;
    public static final int ic_arrow_down_bold_circle_outline_grey600_36dp = 2131230851;
    public static final int ic_arrow_down_bold_circle_outline_grey600_48dp = 2131230852;
    public static final int ic_arrow_down_bold_circle_outline_white_18dp = 2131230853;
    public static final int ic_arrow_down_bold_circle_outline_white_24dp = 2131230854;
    public static final int ic_arrow_down_bold_circle_outline_white_36dp = 2131230855;
    public static final int ic_arrow_down_bold_circle_outline_white_48dp = 2131230856;
    public static final int ic_arrow_down_drop_circle_outline_black_18dp = 2131230857;
    public static final int ic_arrow_down_drop_circle_outline_black_24dp = 2131230858;
    public static final int ic_arrow_down_drop_circle_outline_black_36dp = 2131230859;
    public static final int ic_arrow_down_drop_circle_outline_black_48dp = 2131230860;
    public static final int ic_arrow_down_drop_circle_outline_grey600_18dp = 2131230861;
    public static final int ic_arrow_down_drop_circle_outline_grey600_24dp = 2131230862;
    public static final int ic_arrow_down_drop_circle_outline_grey600_36dp = 2131230863;
    public static final int ic_arrow_down_drop_circle_outline_grey600_48dp = 2131230864;
    public static final int ic_arrow_down_drop_circle_outline_white_18dp = 2131230865;
    public static final int ic_arrow_down_drop_circle_outline_white_24dp = 2131230866;
    public static final int ic_arrow_down_drop_circle_outline_white_36dp = 2131230867;
    public static final int ic_arrow_down_drop_circle_outline_white_48dp = 2131230868;
    public static final int ic_arrow_up_bold_circle_outline_black_18dp = 2131230869;
    public static final int ic_arrow_up_bold_circle_outline_black_24dp = 2131230870;
    public static final int ic_arrow_up_bold_circle_outline_black_36dp = 2131230871;
    public static final int ic_arrow_up_bold_circle_outline_black_48dp = 2131230872;
    public static final int ic_arrow_up_bold_circle_outline_grey600_18dp = 2131230873;
    public static final int ic_arrow_up_bold_circle_outline_grey600_24dp = 2131230874;
    public static final int ic_arrow_up_bold_circle_outline_grey600_36dp = 2131230875;
    public static final int ic_arrow_up_bold_circle_outline_grey600_48dp = 2131230876;
    public static final int ic_arrow_up_bold_circle_outline_white_18dp = 2131230877;
    public static final int ic_arrow_up_bold_circle_outline_white_24dp = 2131230878;
    public static final int ic_arrow_up_bold_circle_outline_white_36dp = 2131230879;
    public static final int ic_arrow_up_bold_circle_outline_white_48dp = 2131230880;
    public static final int ic_block = 2131230881;
    public static final int ic_calendar_24dip = 2131230882;
    public static final int ic_camera_grey600_36dp = 2131230889;
    public static final int ic_camera_switch_black_18dp = 2131230890;
    public static final int ic_camera_switch_black_24dp = 2131230891;
    public static final int ic_camera_switch_black_36dp = 2131230892;
    public static final int ic_camera_switch_black_48dp = 2131230893;
    public static final int ic_camera_switch_grey600_18dp = 2131230894;
    public static final int ic_camera_switch_grey600_24dp = 2131230895;
    public static final int ic_camera_switch_grey600_36dp = 2131230896;
    public static final int ic_camera_switch_grey600_48dp = 2131230897;
    public static final int ic_camera_switch_white_18dp = 2131230898;
    public static final int ic_camera_switch_white_24dp = 2131230899;
    public static final int ic_camera_switch_white_36dp = 2131230900;
    public static final int ic_camera_switch_white_48dp = 2131230901;
    public static final int ic_check_grey600_24dp = 2131230902;
    public static final int ic_checked_24dp = 2131230903;
    public static final int ic_chevron_right_grey600_48dp = 2131230904;
    public static final int ic_clock_grey600_36dp = 2131230905;
    public static final int ic_clock_grey600_48dp = 2131230906;
    public static final int ic_cloud_sync_white_48dp = 2131230907;
    public static final int ic_delete_white_24dp = 2131230908;
    public static final int ic_edit_32dp = 2131230909;
    public static final int ic_edit_48dp = 2131230910;
    public static final int ic_edittext_clear = 2131230911;
    public static final int ic_edittext_clear_placeholder = 2131230912;
    public static final int ic_farm = 2131230913;
    public static final int ic_file_document_black_18dp = 2131230914;
    public static final int ic_file_document_black_24dp = 2131230915;
    public static final int ic_file_document_black_36dp = 2131230916;
    public static final int ic_file_document_black_48dp = 2131230917;
    public static final int ic_file_document_grey600_18dp = 2131230918;
    public static final int ic_file_document_grey600_24dp = 2131230919;
    public static final int ic_file_document_grey600_36dp = 2131230920;
    public static final int ic_file_document_grey600_48dp = 2131230921;
    public static final int ic_file_document_white_18dp = 2131230922;
    public static final int ic_file_document_white_24dp = 2131230923;
    public static final int ic_file_document_white_36dp = 2131230924;
    public static final int ic_file_document_white_48dp = 2131230925;
    public static final int ic_format_list_bulleted_grey600_18dp = 2131230926;
    public static final int ic_format_list_bulleted_white_48dp = 2131230927;
    public static final int ic_forum_black_18dp = 2131230928;
    public static final int ic_forum_black_24dp = 2131230929;
    public static final int ic_forum_black_36dp = 2131230930;
    public static final int ic_forum_black_48dp = 2131230931;
    public static final int ic_forum_grey600_18dp = 2131230932;
    public static final int ic_forum_grey600_24dp = 2131230933;
    public static final int ic_forum_grey600_36dp = 2131230934;
    public static final int ic_forum_grey600_48dp = 2131230935;
    public static final int ic_forum_white_18dp = 2131230936;
    public static final int ic_forum_white_24dp = 2131230937;
    public static final int ic_forum_white_36dp = 2131230938;
    public static final int ic_forum_white_48dp = 2131230939;
    public static final int ic_group_48dp = 2131230940;
    public static final int ic_harvest_48dp = 2131230941;
    public static final int ic_help_circle_grey600_24dp = 2131230942;
    public static final int ic_info_black_24dp = 2131230943;
    public static final int ic_info_black_48dp = 2131230944;
    public static final int ic_information_outline_black_18dp = 2131230945;
    public static final int ic_information_outline_black_24dp = 2131230946;
    public static final int ic_information_outline_black_36dp = 2131230947;
    public static final int ic_information_outline_black_48dp = 2131230948;
    public static final int ic_information_outline_grey600_18dp = 2131230949;
    public static final int ic_information_outline_grey600_24dp = 2131230950;
    public static final int ic_information_outline_grey600_36dp = 2131230951;
    public static final int ic_information_outline_grey600_48dp = 2131230952;
    public static final int ic_information_outline_white_18dp = 2131230953;
    public static final int ic_information_outline_white_24dp = 2131230954;
    public static final int ic_information_outline_white_36dp = 2131230955;
    public static final int ic_information_outline_white_48dp = 2131230956;
    public static final int ic_job_48dp = 2131230957;
    public static final int ic_kiosk_48dp = 2131230958;
    public static final int ic_launcher = 2131230959;
    public static final int ic_leaf_24dp = 2131230960;
    public static final int ic_lock_32dp = 2131230961;
    public static final int ic_magnify_grey600_24dp = 2131230962;
    public static final int ic_magnify_grey600_36dp = 2131230963;
    public static final int ic_magnify_grey600_48dp = 2131230964;
    public static final int ic_merge = 2131230965;
    public static final int ic_message_text_black_18dp = 2131230966;
    public static final int ic_message_text_black_24dp = 2131230967;
    public static final int ic_message_text_black_36dp = 2131230968;
    public static final int ic_message_text_black_48dp = 2131230969;
    public static final int ic_message_text_grey600_18dp = 2131230970;
    public static final int ic_message_text_grey600_24dp = 2131230971;
    public static final int ic_message_text_grey600_36dp = 2131230972;
    public static final int ic_message_text_grey600_48dp = 2131230973;
    public static final int ic_message_text_white_18dp = 2131230974;
    public static final int ic_message_text_white_24dp = 2131230975;
    public static final int ic_message_text_white_36dp = 2131230976;
    public static final int ic_message_text_white_48dp = 2131230977;
    public static final int ic_move = 2131230978;
    public static final int ic_nfc = 2131230982;
    public static final int ic_nfc_grey600_24dp = 2131230983;
    public static final int ic_octagon_white_36dp = 2131230984;
    public static final int ic_pallet = 2131230985;
    public static final int ic_pencil_grey600_18dp = 2131230986;
    public static final int ic_piecework = 2131230987;
    public static final int ic_plus_circle_outline_grey600_36dp = 2131230988;
    public static final int ic_product_24dp = 2131230989;
    public static final int ic_punch_in_48dp = 2131230990;
    public static final int ic_punch_out_48dp = 2131230991;
    public static final int ic_qrcode = 2131230992;
    public static final int ic_qrcode_scan_grey600_24dp = 2131230993;
    public static final int ic_qrcode_scan_white_48dp = 2131230994;
    public static final int ic_quality = 2131230995;
    public static final int ic_rfid_tablet_36dp = 2131230996;
    public static final int ic_row = 2131230997;
    public static final int ic_ruler_24dip = 2131230998;
    public static final int ic_scale_black_18dp = 2131230999;
    public static final int ic_scale_black_24dp = 2131231000;
    public static final int ic_scale_black_36dp = 2131231001;
    public static final int ic_scale_black_48dp = 2131231002;
    public static final int ic_scale_grey600_18dp = 2131231003;
    public static final int ic_scale_grey600_24dp = 2131231004;
    public static final int ic_scale_grey600_36dp = 2131231005;
    public static final int ic_scale_grey600_48dp = 2131231006;
    public static final int ic_scale_white_18dp = 2131231007;
    public static final int ic_scale_white_24dp = 2131231008;
    public static final int ic_scale_white_36dp = 2131231009;
    public static final int ic_scale_white_48dp = 2131231010;
    public static final int ic_search_36dp = 2131231011;
    public static final int ic_split = 2131231012;
    public static final int ic_storage_48dp = 2131231013;
    public static final int ic_switch_36dp = 2131231014;
    public static final int ic_switch_48dp = 2131231015;
    public static final int ic_tag_grey600_24dp = 2131231016;
    public static final int ic_transaction_grey = 2131231017;
    public static final int ic_truck_black_18dp = 2131231018;
    public static final int ic_truck_black_24dp = 2131231019;
    public static final int ic_truck_black_36dp = 2131231020;
    public static final int ic_truck_black_48dp = 2131231021;
    public static final int ic_truck_grey600_18dp = 2131231022;
    public static final int ic_truck_grey600_24dp = 2131231023;
    public static final int ic_truck_grey600_36dp = 2131231024;
    public static final int ic_truck_grey600_48dp = 2131231025;
    public static final int ic_truck_white_18dp = 2131231026;
    public static final int ic_truck_white_24dp = 2131231027;
    public static final int ic_truck_white_36dp = 2131231028;
    public static final int ic_truck_white_48dp = 2131231029;
    public static final int ic_unchecked_24dp = 2131231030;
    public static final int ic_warning_32dp = 2131231031;
    public static final int launch_background = 2131231032;
    public static final int left_arrow = 2131231033;
    public static final int logo_2d = 2131231034;
    public static final int menu_down = 2131231035;
    public static final int plus = 2131231052;
    public static final int refresh = 2131231053;
    public static final int right_arrow = 2131231054;
    public static final int rounded_corner = 2131231055;
    public static final int rounded_corner_accent = 2131231056;
    public static final int rounded_corner_edit_text = 2131231057;
    public static final int rounded_corners_blue = 2131231058;
    public static final int rounded_corners_green = 2131231059;
    public static final int rounded_corners_grey = 2131231060;
    public static final int rounded_corners_red = 2131231061;
    public static final int rounded_corners_yellow = 2131231062;
    public static final int white_box_bottom_outline = 2131231066;
    public static final int white_box_top_bottom_outline = 2131231067;
    public static final int white_box_top_outline = 2131231068;
  }

  public static final class id {
    private id() {}

    public static final int HEComments = 2131296259;
    public static final int HEFarmNodes = 2131296260;
    public static final int HEHarvestDate = 2131296261;
    public static final int HENotes = 2131296262;
    public static final int HETagsProcessed = 2131296263;
    public static final int HETrackingCode = 2131296264;
    public static final int HEfarmNodeName = 2131296265;
    public static final int NS_Date = 2131296267;
    public static final int NS_Time = 2131296268;
    public static final int RFIDDetail = 2131296269;
    public static final int RFIDTrackingCode = 2131296270;
    public static final int RFID_Switch = 2131296271;
    public static final int SPEDate = 2131296273;
    public static final int SPESummary = 2131296274;
    public static final int SpinnerText = 2131296276;
    public static final int add_new_rfid_earmark = 2131296331;
    public static final int advanced = 2131296334;
    public static final int advanced_container = 2131296335;
    public static final int alertPhiCheckbox = 2131296336;
    public static final int alertReiCheckbox = 2131296337;
    public static final int amount = 2131296341;
    public static final int amount_unit = 2131296342;
    public static final int applicationPattern = 2131296344;
    public static final int applicatorName = 2131296345;
    public static final int area = 2131296346;
    public static final int background = 2131296349;
    public static final int barcode_scanner = 2131296350;
    public static final int blockName = 2131296352;
    public static final int chemical = 2131296368;
    public static final int chemicalLabel = 2131296369;
    public static final int chemicalTable = 2131296370;
    public static final int clearLines = 2131296372;
    public static final int comments = 2131296376;
    public static final int copy = 2131296381;
    public static final int crew_spinner = 2131296382;
    public static final int day = 2131296387;
    public static final int delete = 2131296390;
    public static final int deleteChem = 2131296391;
    public static final int disconnect_reader_menu_item = 2131296400;
    public static final int edit = 2131296401;
    public static final int endDate = 2131296405;
    public static final int farmName = 2131296412;
    public static final int farmNodeCheckbox = 2131296413;
    public static final int farmNodeListView = 2131296414;
    public static final int farmNodeName = 2131296415;
    public static final int farmNodeQuery = 2131296416;
    public static final int fullTankCalculated = 2131296425;
    public static final int fullTankEdit = 2131296426;
    public static final int gcm_settings = 2131296427;
    public static final int green = 2131296429;
    public static final int growthStage = 2131296431;
    public static final int harvest_class = 2131296432;
    public static final int inputQueue = 2131296442;
    public static final int input_time = 2131296443;
    public static final int insecure_connect_reader_menu_item = 2131296444;
    public static final int instructions = 2131296445;
    public static final int label = 2131296448;
    public static final int left = 2131296451;
    public static final int license = 2131296452;
    public static final int linearLayout2 = 2131296456;
    public static final int listItems = 2131296457;
    public static final int loadMoreButton = 2131296460;
    public static final int lotNumber = 2131296462;
    public static final int manual_input = 2131296464;
    public static final int methodOfApplication = 2131296468;
    public static final int moreLines = 2131296471;
    public static final int msgLayout = 2131296472;
    public static final int navigation = 2131296476;
    public static final int next_refresh = 2131296480;
    public static final int next_refresh_progress = 2131296481;
    public static final int noChemLayout = 2131296482;
    public static final int noResults = 2131296483;
    public static final int noResultsInstr = 2131296484;
    public static final int noResultsView = 2131296485;
    public static final int notes = 2131296488;
    public static final int numberOfTanksCalculated = 2131296492;
    public static final int numberOfTanksEdit = 2131296493;
    public static final int numberOfTanksLayout = 2131296494;
    public static final int options = 2131296497;
    public static final int pageCount = 2131296499;
    public static final int pager = 2131296500;
    public static final int perBlockAmountCalculated = 2131296505;
    public static final int perBlockAmountEdit = 2131296506;
    public static final int perBlockChemAmountsLayout = 2131296507;
    public static final int perBlockChemAmountsTable = 2131296508;
    public static final int pest = 2131296509;
    public static final int phi = 2131296510;
    public static final int phiReiEmailAlertsLayout = 2131296511;
    public static final int placeholderView = 2131296513;
    public static final int progress = 2131296514;
    public static final int queueCount = 2131296517;
    public static final int queuePlaceholder = 2131296518;
    public static final int recalcBlockAmounts = 2131296520;
    public static final int recalcBlockAmountsDropdown = 2131296521;
    public static final int recalcTotalAmounts = 2131296522;
    public static final int recalcTotalAmountsDropdown = 2131296523;
    public static final int receive996 = 2131296524;
    public static final int receive997 = 2131296525;
    public static final int receive998 = 2131296526;
    public static final int receive999 = 2131296527;
    public static final int red = 2131296528;
    public static final int refresh = 2131296529;
    public static final int refreshMsg = 2131296530;
    public static final int refreshing = 2131296531;
    public static final int rei = 2131296532;
    public static final int responsiblePerson = 2131296534;
    public static final int rfidContainer = 2131296535;
    public static final int rfid_cancel_button = 2131296536;
    public static final int rfid_clear_button = 2131296537;
    public static final int rfid_detail = 2131296538;
    public static final int rfid_name = 2131296539;
    public static final int rfid_qr_code = 2131296540;
    public static final int rfid_refresh = 2131296541;
    public static final int rfid_save_button = 2131296542;
    public static final int rfidtagSelector = 2131296543;
    public static final int right = 2131296544;
    public static final int rootView = 2131296547;
    public static final int safetyEquipment = 2131296549;
    public static final int save = 2131296550;
    public static final int search = 2131296560;
    public static final int selectAll = 2131296571;
    public static final int selectedCheckBox = 2131296574;
    public static final int selectedRfidtagsDisplay = 2131296575;
    public static final int sourceBlock = 2131296585;
    public static final int sourceBlockVariety = 2131296586;
    public static final int spayerCalibrationDate = 2131296588;
    public static final int spinner = 2131296589;
    public static final int spinnerInput = 2131296590;
    public static final int sprayRatePercentCalculated = 2131296592;
    public static final int sprayRatePercentEdit = 2131296593;
    public static final int sprayReason = 2131296594;
    public static final int sprayer = 2131296595;
    public static final int sprayerOutputAreaUnit = 2131296596;
    public static final int sprayerOutputVolumeAmount = 2131296597;
    public static final int sprayerOutputVolumeUnit = 2131296598;
    public static final int startDate = 2131296604;
    public static final int status = 2131296605;
    public static final int storage_aisle = 2131296607;
    public static final int storage_location = 2131296608;
    public static final int storage_rack = 2131296609;
    public static final int storage_row = 2131296610;
    public static final int tabLayout = 2131296614;
    public static final int tableRow1 = 2131296616;
    public static final int tabsContainer = 2131296617;
    public static final int tagList = 2131296618;
    public static final int tagbot_spinner = 2131296632;
    public static final int tankSizeVolumeAmount = 2131296633;
    public static final int tankSizeVolumeUnit = 2131296634;
    public static final int temperatureUnits = 2131296635;
    public static final int textInput = 2131296638;
    public static final int textView = 2131296642;
    public static final int time = 2131296648;
    public static final int toggleCamera = 2131296654;
    public static final int toggleInput = 2131296655;
    public static final int totalAmountCalculated = 2131296658;
    public static final int totalAmountEdit = 2131296659;
    public static final int totalChemAmountsLayout = 2131296660;
    public static final int totalChemAmountsTable = 2131296661;
    public static final int tradeName = 2131296663;
    public static final int treatments = 2131296669;
    public static final int treatmentsLayout = 2131296670;
    public static final int units = 2131296672;
    public static final int variety = 2131296676;
    public static final int viewPager = 2131296677;
    public static final int volume = 2131296684;
    public static final int weather = 2131296685;
    public static final int weight = 2131296686;
    public static final int weight_unit = 2131296687;
    public static final int windDirections = 2131296689;
    public static final int windSpeeds = 2131296690;
    public static final int yellow = 2131296693;
  }

  public static final class layout {
    private layout() {}

    public static final int barcode_scanner = 2131492892;
    public static final int chemical_form = 2131492895;
    public static final int chemical_row = 2131492896;
    public static final int datetimepicker = 2131492898;
    public static final int farm_node_list_cell_layout = 2131492915;
    public static final int ft_date_picker_widget = 2131492916;
    public static final int ft_edit_text_spinner_widget = 2131492917;
    public static final int gcm_screen = 2131492918;
    public static final int general_list_view = 2131492919;
    public static final int google_cloud_message_card = 2131492920;
    public static final int harvest_earmarked_list_cell_layout = 2131492921;
    public static final int harvest_events_list_cell_layout = 2131492922;
    public static final int harvest_record_input_new = 2131492923;
    public static final int harvest_rfid_earmarked_list_cell_layout = 2131492924;
    public static final int header = 2131492925;
    public static final int input_queue_card = 2131492928;
    public static final int line = 2131492929;
    public static final int loadmore_footer = 2131492930;
    public static final int notice_view = 2131492933;
    public static final int per_block_chemical_header_item = 2131492949;
    public static final int per_block_chemical_row_item = 2131492950;
    public static final int rfid_scanner = 2131492951;
    public static final int rfid_scanner_cell_layout = 2131492952;
    public static final int searchable_list_dialog = 2131492953;
    public static final int spinner_dialog = 2131492957;
    public static final int spinner_dropdown = 2131492958;
    public static final int spinner_preview = 2131492959;
    public static final int spray_events_list_cell_layout = 2131492960;
    public static final int spray_step_1 = 2131492961;
    public static final int spray_step_3 = 2131492962;
    public static final int spray_step_4 = 2131492963;
    public static final int total_chemical_amounts_row_item = 2131492965;
    public static final int wizard_farm_node_selector = 2131492966;
    public static final int wizard_pager = 2131492967;
  }

  public static final class menu {
    private menu() {}

    public static final int barcode_scanner_menu = 2131558400;
    public static final int basic_reader_menu = 2131558401;
    public static final int earmarked_rfid_inputs = 2131558402;
    public static final int gcm_stream_menu = 2131558403;
    public static final int recalc_block_amounts_menu = 2131558404;
    public static final int recalc_total_amounts_menu = 2131558405;
    public static final int refresh_menu = 2131558406;
    public static final int rfid_scanner = 2131558407;
    public static final int save_menu = 2131558408;
    public static final int spray_event_select_menu = 2131558409;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131623936;
  }

  public static final class raw {
    private raw() {}

    public static final int tagbot_scan_bad = 2131689474;
    public static final int tagbot_scan_good = 2131689475;
    public static final int tagbot_scan_proc = 2131689476;
  }

  public static final class string {
    private string() {}

    public static final int add_new_earmark = 2131755047;
    public static final int app_name = 2131755049;
    public static final int back = 2131755051;
    public static final int camera_instructions = 2131755062;
    public static final int cancel = 2131755063;
    public static final int choose_a_date_and_time = 2131755066;
    public static final int clear = 2131755067;
    public static final int clearListButton = 2131755068;
    public static final int clickableRow = 2131755069;
    public static final int clickableRowTarget = 2131755070;
    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131755071;
    public static final int date = 2131755091;
    public static final int err_retriev_list = 2131755094;
    public static final int gcm_defaultSenderId = 2131755101;
    public static final int google_api_key = 2131755102;
    public static final int google_app_id = 2131755103;
    public static final int google_crash_reporting_api_key = 2131755104;
    public static final int google_storage_bucket = 2131755105;
    public static final int loadMore = 2131755109;
    public static final int manual_input = 2131755110;
    public static final int next = 2131755112;
    public static final int next_refresh = 2131755113;
    public static final int no_inputs_found = 2131755114;
    public static final int please_choose = 2131755123;
    public static final int please_wait = 2131755124;
    public static final int pref_header_general = 2131755125;
    public static final int project_id = 2131755126;
    public static final int refresh = 2131755128;
    public static final int rfid_switch = 2131755130;
    public static final int save = 2131755131;
    public static final int scan_qr = 2131755132;
    public static final int search_farm_node = 2131755134;
    public static final int selectAll = 2131755137;
    public static final int tap_to_select = 2131755141;
    public static final int tap_to_select_an_item = 2131755142;
    public static final int time = 2131755143;
    public static final int title_activity_harvest_RFID_inputs = 2131755144;
    public static final int title_activity_rfid_scanner = 2131755147;
    public static final int title_farm_node_list = 2131755150;
    public static final int title_google_cloud_messages = 2131755151;
    public static final int toggle_camera = 2131755159;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 2131820551;
    public static final int LaunchTheme = 2131820743;
    public static final int ft_input_container = 2131821047;
    public static final int ft_input_container_bottomOnly = 2131821048;
    public static final int ft_input_container_topOnly = 2131821049;
    public static final int ft_input_editText = 2131821050;
    public static final int ft_input_footer = 2131821051;
    public static final int ft_input_header = 2131821052;
  }

  public static final class styleable {
    private styleable() {}

    public static final int ClearableEditText_clearIconDrawWhenFocused = 0;
    public static final int ClearableEditText_clearIconDrawable = 1;
    public static final int[] ClearableEditText = new int[] {
      0x7f04007c,
      0x7f04007d
    };
    public static final int FTDatePicker_showDatePicker = 0;
    public static final int FTDatePicker_showTimePicker = 1;
    public static final int[] FTDatePicker = new int[] {
      0x7f040171,
      0x7f040175
    };
    public static final int NoticeView_noticeColorScheme = 0;
    public static final int NoticeView_noticeText = 1;
    public static final int[] NoticeView = new int[] {
      0x7f040141,
      0x7f040142
    };
  }

  public static final class xml {
    private xml() {}

    public static final int pref_asset_tracking = 2131951619;
    public static final int pref_general = 2131951620;
    public static final int pref_headers = 2131951621;
    public static final int provider_paths = 2131951622;
  }
}
