package jp.valdefen.enfishing;

public final class R {
    public static final class attr {
    }
    public static final class style {
        public static final int Animation_PurchaseActivity=0x7f070000;
        public static final int ThemeSlideIn=0x7f070001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int dialog_button_cancel=0x7f050006;
        public static final int dialog_button_ok=0x7f050005;
        public static final int dialog_button_review=0x7f05000e;
        public static final int dialog_button_site=0x7f050042;
        public static final int dialog_button_terms_conditions_check_contract=0x7f050003;
        public static final int dialog_button_terms_conditions_continue=0x7f050004;
        public static final int dialog_message_review=0x7f05000f;
        public static final int dialog_message_site=0x7f050041;
        public static final int dialog_message_terms_conditions=0x7f050002;
        public static final int dialog_message_unsupport_billing=0x7f050008;
        public static final int dialog_title_review=0x7f05000d;
        public static final int dialog_title_site=0x7f050040;
        public static final int dialog_title_terms_conditions=0x7f050001;
        public static final int dialog_title_warning=0x7f050007;
        public static final int invite_complete=0x7f050033;
        public static final int invite_description=0x7f05002a;
        public static final int invite_input_description=0x7f05002e;
        public static final int invite_input_error=0x7f050030;
        public static final int invite_input_error_already=0x7f050031;
        public static final int invite_input_submit=0x7f05002f;
        public static final int invite_mail_body=0x7f05002d;
        public static final int invite_mail_button=0x7f05002b;
        public static final int invite_mail_title=0x7f05002c;
        public static final int invite_owner_complete=0x7f050034;
        public static final int invite_progress_message=0x7f050032;
        public static final int invite_title=0x7f050029;
        public static final int item_name_drink1=0x7f050010;
        public static final int item_name_drink3=0x7f050011;
        public static final int item_name_drink9=0x7f050012;
        public static final int item_name_lure0=0x7f050020;
        public static final int item_name_lure1=0x7f050021;
        public static final int item_name_lure2=0x7f050022;
        public static final int item_name_lure3=0x7f050023;
        public static final int item_name_lure4=0x7f050024;
        public static final int item_name_lure5=0x7f050025;
        public static final int item_name_reel0=0x7f05001a;
        public static final int item_name_reel1=0x7f05001b;
        public static final int item_name_reel2=0x7f05001c;
        public static final int item_name_reel3=0x7f05001d;
        public static final int item_name_reel4=0x7f05001e;
        public static final int item_name_reel5=0x7f05001f;
        public static final int item_name_removeads=0x7f050013;
        public static final int item_name_rod0=0x7f050014;
        public static final int item_name_rod1=0x7f050015;
        public static final int item_name_rod2=0x7f050016;
        public static final int item_name_rod3=0x7f050017;
        public static final int item_name_rod4=0x7f050018;
        public static final int item_name_rod5=0x7f050019;
        public static final int menu_purchased_history=0x7f05000c;
        public static final int menu_quit_app=0x7f05000b;
        public static final int ranking_description=0x7f050037;
        public static final int ranking_input_description=0x7f050036;
        public static final int ranking_loading_caption=0x7f050038;
        public static final int ranking_title=0x7f050035;
        public static final int serialNumber_complete=0x7f05003b;
        public static final int serialNumber_end_error=0x7f05003d;
        public static final int serialNumber_incorrect_error=0x7f05003e;
        public static final int serialNumber_input_description=0x7f05003a;
        public static final int serialNumber_is_not_started_error=0x7f05003c;
        public static final int serialNumber_is_used=0x7f05003f;
        public static final int serialNumber_title=0x7f050039;
        public static final int set_user_name_button=0x7f050028;
        public static final int set_user_name_description=0x7f050027;
        public static final int set_user_name_title=0x7f050026;
        public static final int text_message_purchase_status=0x7f05000a;
        public static final int url_developer_site=0x7f050043;
        public static final int url_terms=0x7f050009;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int purchase=0x7f030001;
        public static final int purchased_history=0x7f030002;
        public static final int purchased_history_row=0x7f030003;
    }
    public static final class id {
        public static final int BaseLayout=0x7f080000;
        public static final int UnityLayout=0x7f080001;
        public static final int adView=0x7f080003;
        public static final int button_back=0x7f080006;
        public static final int frameLayout1=0x7f080004;
        public static final int imageView2=0x7f080005;
        public static final int notification_row=0x7f080007;
        public static final int purchased_item_name=0x7f08000b;
        public static final int purchased_order_id=0x7f080008;
        public static final int purchased_state=0x7f080009;
        public static final int purchased_time=0x7f08000a;
        public static final int text_purchase_status=0x7f080002;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int bg_repeat=0x7f020002;
        public static final int bg_tail=0x7f020003;
        public static final int header_b=0x7f020004;
        public static final int icon=0x7f020005;
    }
    public static final class array {
        public static final int OptionsMenuLabels=0x7f060000;
    }
    public static final class anim {
        public static final int purchaseactivity_close_enter=0x7f040000;
        public static final int purchaseactivity_close_exit=0x7f040001;
        public static final int purchaseactivity_open_enter=0x7f040002;
        public static final int purchaseactivity_open_exit=0x7f040003;
    }
}
