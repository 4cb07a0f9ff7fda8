package com.garnovio.dronefinder;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131034145;
    public static int gray_200 = 2131034217;
    public static int gray_400 = 2131034218;
    public static int gray_600 = 2131034219;
    public static int green = 2131034220;
    public static int ic_launcher_background = 2131034223;
    public static int light_blue_400 = 2131034224;
    public static int light_blue_600 = 2131034225;
    public static int purple_200 = 2131035076;
    public static int purple_500 = 2131035077;
    public static int purple_700 = 2131035078;
    public static int red = 2131035079;
    public static int teal_200 = 2131035092;
    public static int teal_700 = 2131035093;
    public static int white = 2131035096;

    private color() {}
  }

  public static final class dimen {
    public static int fab_icon_size = 2131099794;
    public static int fab_margin = 2131099795;

    private dimen() {}
  }

  public static final class drawable {
    public static int app_login_logo = 2131165303;
    public static int appicon = 2131165304;
    public static int baseline_bookmark_24 = 2131165307;
    public static int baseline_email_24 = 2131165308;
    public static int baseline_inbox_24 = 2131165309;
    public static int baseline_outgoing_mail_24 = 2131165310;
    public static int baseline_perm_device_information_24 = 2131165311;
    public static int baseline_person_24 = 2131165312;
    public static int baseline_person_pin_circle_24 = 2131165313;
    public static int baseline_send_24 = 2131165314;
    public static int bg_messages_round = 2131165315;
    public static int bpccyl = 2131165316;
    public static int canapp = 2131165325;
    public static int cylapp = 2131165345;
    public static int ddfinder = 2131165346;
    public static int emptyimage = 2131165352;
    public static int ic_launcher_foreground = 2131165367;
    public static int map_point_green = 2131165412;
    public static int pccyl = 2131165510;
    public static int person_pin_blue = 2131165511;
    public static int received_msg = 2131165512;
    public static int send_msg = 2131165513;

    private drawable() {}
  }

  public static final class id {
    public static int ConstraintLayout = 2131230724;
    public static int btn_accept = 2131230829;
    public static int btn_cancel = 2131230830;
    public static int btn_close = 2131230831;
    public static int btn_download = 2131230832;
    public static int btn_exit = 2131230833;
    public static int btn_ok = 2131230834;
    public static int chkOperative = 2131230850;
    public static int close_actions_panel = 2131230857;
    public static int crvmessage = 2131230872;
    public static int ctl_persondata = 2131230873;
    public static int edtLogin = 2131230916;
    public static int edtPassword = 2131230917;
    public static int fabFind = 2131230929;
    public static int fabInfo = 2131230930;
    public static int fabMsg = 2131230931;
    public static int fabPhoto = 2131230932;
    public static int fabTrack = 2131230933;
    public static int fcv_map = 2131230935;
    public static int frameLayout = 2131230951;
    public static int imgLogo = 2131230980;
    public static int imgPccyl = 2131230981;
    public static int imgRead = 2131230982;
    public static int imgText = 2131230983;
    public static int ivw_photo = 2131230994;
    public static int lblMessage = 2131230999;
    public static int lblRead = 2131231000;
    public static int lblRecived = 2131231001;
    public static int lblSubject = 2131231002;
    public static int lsvmessages = 2131231013;
    public static int mainactivity = 2131231016;
    public static int map = 2131231017;
    public static int scrollView = 2131231170;
    public static int tiePerson = 2131231259;
    public static int tieSearch = 2131231260;
    public static int tilCharacteristics = 2131231261;
    public static int tilClothing = 2131231262;
    public static int tilComents = 2131231263;
    public static int tilComplexion = 2131231264;
    public static int tilDevType = 2131231265;
    public static int tilDevname = 2131231266;
    public static int tilDevui = 2131231267;
    public static int tilFeatures = 2131231268;
    public static int tilHeight = 2131231269;
    public static int tilInfocom = 2131231270;
    public static int tilLogin = 2131231271;
    public static int tilMsgdate = 2131231272;
    public static int tilPassword = 2131231273;
    public static int tilPerson = 2131231274;
    public static int tilPhoneNumber = 2131231275;
    public static int tilSearch = 2131231276;
    public static int tilSearchGroup = 2131231277;
    public static int tlbdeviceclose = 2131231282;
    public static int tlbmessage = 2131231283;
    public static int tlbpersonname = 2131231284;
    public static int toolbar = 2131231286;
    public static int txt_consent = 2131231302;
    public static int txvCharacteristics = 2131231303;
    public static int txvClothing = 2131231304;
    public static int txvComents = 2131231305;
    public static int txvComplexion = 2131231306;
    public static int txvDevType = 2131231307;
    public static int txvFeatures = 2131231308;
    public static int txvHeight = 2131231309;
    public static int txvInfoDevname = 2131231310;
    public static int txvInfoDevui = 2131231311;
    public static int txvInfocom = 2131231312;
    public static int txvMessage = 2131231313;
    public static int txvMessages = 2131231314;
    public static int txvMsgdate = 2131231315;
    public static int txvPhoneNumber = 2131231316;
    public static int txvRead = 2131231317;
    public static int txvSearchGroup = 2131231318;
    public static int txvSent = 2131231319;
    public static int txvSubject = 2131231320;
    public static int txvclosemsg = 2131231321;

    private id() {}
  }

  public static final class layout {
    public static int activity_consent = 2131427356;
    public static int activity_device = 2131427357;
    public static int activity_login = 2131427358;
    public static int activity_main = 2131427359;
    public static int activity_messages = 2131427360;
    public static int activity_photo = 2131427361;
    public static int activity_tracking = 2131427362;
    public static int dialog_close = 2131427379;
    public static int fragment_maps = 2131427380;
    public static int message_card = 2131427408;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;
    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131755036;
    public static int btn_accept = 2131755049;
    public static int btn_cancel = 2131755050;
    public static int btn_close = 2131755051;
    public static int btn_exit = 2131755052;
    public static int btn_no = 2131755053;
    public static int btn_ok = 2131755054;
    public static int btn_urldownload = 2131755055;
    public static int btn_yes = 2131755056;
    public static int ckb_tracking = 2131755067;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131755069;
    public static int com_google_firebase_crashlytics_version_control_info = 2131755070;
    public static int gcm_defaultSenderId = 2131755095;
    public static int google_api_key = 2131755096;
    public static int google_app_id = 2131755097;
    public static int google_crash_reporting_api_key = 2131755098;
    public static int google_storage_bucket = 2131755099;
    public static int html_consent = 2131755101;
    public static int login_failed = 2131755104;
    public static int login_hint = 2131755105;
    public static int msg_app_config = 2131755152;
    public static int msg_app_update = 2131755153;
    public static int msg_auth_missing = 2131755154;
    public static int msg_confirm_exit = 2131755155;
    public static int msg_confirm_message = 2131755156;
    public static int msg_confirm_title = 2131755157;
    public static int msg_data_invalid = 2131755158;
    public static int msg_device_close = 2131755159;
    public static int msg_device_created = 2131755160;
    public static int msg_device_saved = 2131755161;
    public static int msg_device_status = 2131755162;
    public static int msg_device_title = 2131755163;
    public static int msg_device_updated = 2131755164;
    public static int msg_gps_disabled = 2131755165;
    public static int msg_gps_no_available = 2131755166;
    public static int msg_gps_tracking = 2131755167;
    public static int msg_gps_turnon = 2131755168;
    public static int msg_info_device = 2131755169;
    public static int msg_info_send = 2131755170;
    public static int msg_info_send_error = 2131755171;
    public static int msg_invalid_device = 2131755172;
    public static int msg_login_invalid = 2131755173;
    public static int msg_message_invalid = 2131755174;
    public static int msg_messages_title = 2131755175;
    public static int msg_net_unavailable = 2131755176;
    public static int msg_ntf_text = 2131755177;
    public static int msg_ntf_title = 2131755178;
    public static int msg_person_found = 2131755179;
    public static int msg_person_found_error = 2131755180;
    public static int msg_person_located = 2131755181;
    public static int msg_person_track = 2131755182;
    public static int msg_reason_close = 2131755183;
    public static int msg_reason_permissions_required = 2131755184;
    public static int msg_required_permissions = 2131755185;
    public static int msg_subject_info = 2131755186;
    public static int msg_til_msgdate = 2131755187;
    public static int msg_track_details = 2131755188;
    public static int msg_tracking_send = 2131755189;
    public static int password_hint = 2131755266;
    public static int person_hint = 2131755272;
    public static int project_id = 2131755273;
    public static int search_hint = 2131755274;
    public static int txv_Appcfg = 2131755282;
    public static int txv_characteristics = 2131755283;
    public static int txv_clothing = 2131755284;
    public static int txv_coments = 2131755285;
    public static int txv_complexion = 2131755286;
    public static int txv_devname = 2131755287;
    public static int txv_devtype = 2131755288;
    public static int txv_devui = 2131755289;
    public static int txv_features = 2131755290;
    public static int txv_height = 2131755291;
    public static int txv_message = 2131755292;
    public static int txv_phonenumber = 2131755293;
    public static int txv_read = 2131755294;
    public static int txv_received = 2131755295;
    public static int txv_searchgroup = 2131755296;
    public static int txv_subject = 2131755297;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_Dronefinder = 2131820632;
    public static int Theme_Dronefinder = 2131821230;
    public static int Widget_Theme_Dronefinder_MyView = 2131822059;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2131951616;
    public static int data_extraction_rules = 2131951617;

    private xml() {}
  }
}
