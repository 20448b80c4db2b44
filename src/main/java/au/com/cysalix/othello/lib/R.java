package au.com.cysalix.othello.lib;

public final class R {

    public static final class animator {
        public static final int fade_in = 0x7f040000;
        public static final int fade_out = 0x7f040001;
        public static final int slide_in_left = 0x7f040002;
        public static final int slide_in_right = 0x7f040003;
        public static final int slide_out_left = 0x7f040004;
        public static final int slide_out_right = 0x7f040005;
        public static final int zoom_in = 0x7f040006;
        public static final int zoom_out = 0x7f040007;
    }

    public static final class drawable {
        public static final int background_nm = 0x7f020000;
        public static final int black_stone_btn_radio = 0x7f020001;
        public static final int black_stone_radio = 0x7f020002;
        public static final int black_stone_radio_chk = 0x7f020003;
        public static final int black_white_stone_btn_radio = 0x7f020006;
        public static final int black_white_stone_radio = 0x7f020007;
        public static final int black_white_stone_radio_chk = 0x7f020008;
        public static final int btn_default = 0x7f02000a;
        public static final int btn_dialog = 0x7f02000b;
        public static final int btn_dlg_pressed = 0x7f02000c;
        public static final int btn_dlg_unpressed = 0x7f02000d;
        public static final int btn_menu = 0x7f02000e;
        public static final int btn_menu_pressed = 0x7f02000f;
        public static final int btn_pressed = 0x7f020010;
        public static final int btn_unpressed = 0x7f020011;
        public static final int dialog = 0x7f02003d;
        public static final int dialog_square = 0x7f02003e;
        public static final int felt_apple_green = 0x7f02003f;
        public static final int felt_nm = 0x7f020040;
        public static final int grid = 0x7f020043;
        public static final int help = 0x7f020045;
        public static final int knob = 0x7f020049;
        public static final int knob_01 = 0x7f02004a;
        public static final int knob_02 = 0x7f02004b;
        public static final int knob_03 = 0x7f02004c;
        public static final int knob_04 = 0x7f02004d;
        public static final int knob_05 = 0x7f02004e;
        public static final int knob_06 = 0x7f02004f;
        public static final int knob_07 = 0x7f020050;
        public static final int knob_08 = 0x7f020051;
        public static final int knob_09 = 0x7f020052;
        public static final int knob_10 = 0x7f020053;
        public static final int knob_11 = 0x7f020054;
        public static final int knob_12 = 0x7f020055;
        public static final int knob_thumb = 0x7f020056;
        public static final int switch_thumb = 0x7f02005d;
        public static final int switch_track = 0x7f02005e;
        public static final int thumb_checked = 0x7f020060;
        public static final int thumb_disabled = 0x7f020061;
        public static final int thumb_unchecked = 0x7f020062;
        public static final int track = 0x7f020063;
        public static final int white_black_granite = 0x7f020066;
        public static final int white_stone_btn_radio = 0x7f020067;
        public static final int white_stone_radio = 0x7f020068;
        public static final int white_stone_radio_chk = 0x7f020069;
        public static final int wood = 0x7f02006d;
    }

    public static final class id {
        public static final int BDialogTitle = 0x7f0a0039;
        public static final int PlayAgain = 0x7f0a003b;
        public static final int BPlayAgain = 0x7f0a003a;
        public static final int BadMoves = 0x7f0a002f;
        public static final int BasicLight = 0x7f0a002d;
        public static final int BlackPanel = 0x7f0a0038;
        public static final int BlackStone = 0x7f0a001b;
        public static final int BlackWhiteStone = 0x7f0a0022;
        public static final int BottomText = 0x7f0a003f;
        public static final int Clear = 0x7f0a0015;
        public static final int Dialog = 0x7f0a0012;
        public static final int DialogTitle = 0x7f0a0029;
        public static final int Footer = 0x7f0a0010;
        public static final int Frame = 0x7f0a0009;
        public static final int Header = 0x7f0a000b;
        public static final int Help = 0x7f0a0013;
        public static final int Play = 0x7f0a0028;
        public static final int PlayMode = 0x7f0a0021;
        public static final int OnePlayerStats = 0x7f0a0027;
        public static final int Save = 0x7f0a002b;
        public static final int ShowValid = 0x7f0a002c;
        public static final int Sounds = 0x7f0a002e;
        public static final int Stats = 0x7f0a0030;
        public static final int SkillKnob = 0x7f0a0023;
        public static final int SkillValue = 0x7f0a0025;
        public static final int ToastText = 0x7f0a003c;
        public static final int TopText = 0x7f0a003e;
        public static final int WPlayAgain = 0x7f0a0037;
        public static final int WDialogTitle = 0x7f0a0036;
        public static final int WhitePanel = 0x7f0a0035;
        public static final int WhiteStone = 0x7f0a001d;
        public static final int AdBanner = 0x7f0a000d;
        public static final int HelpButton = 0x7f0a000e;
        public static final int Title = 0x7f0a000c;
        public static final int BoardView = 0x7f0a000a;
        public static final int Body = 0x7f0a0011;
        public static final int textView4 = 0x7f0a0024;
        public static final int textView5 = 0x7f0a0026;
        public static final int TwoPlayerToast = 0x7f0a003d;
        public static final int ok = 0x7f0a002a;
        public static final int Working = 0x7f0a000f;
    }

    public static final class layout {
        public static final int board = 0x7f030000;
        public static final int fragment_clear_button = 0x7f030003;
        public static final int fragment_help = 0x7f030004;
        public static final int fragment_one_player_options = 0x7f030007;
        public static final int fragment_one_player_stats = 0x7f030008;
        public static final int fragment_play_button = 0x7f030009;
        public static final int fragment_really_clear_dialog = 0x7f03000a;
        public static final int fragment_save_button = 0x7f03000b;
        public static final int fragment_settings = 0x7f03000c;
        public static final int fragment_two_player_win_lose_dialog = 0x7f030011;
        public static final int one_player_toast = 0x7f030013;
        public static final int fragment_stats_play_buttons = 0x7f03000d;
        public static final int fragment_win_lose_dialog = 0x7f030012;
        public static final int two_player_toast = 0x7f030014;
    }

    public static final class string {
        public static final int save = 0x7f06003a;
        public static final int settings = 0x7f06003b;
        public static final int app_name = 0x7f060025;
        public static final int stats = 0x7f06003f;
        public static final int statistics = 0x7f06003e;
        public static final int basic_lighting = 0x7f060029;
        public static final int sounds = 0x7f06003d;
        public static final int black_must_pass = 0x7f06002a;
        public static final int bad_moves = 0x7f060027;
        public static final int you_won = 0x7f060043;
        public static final int you_lost = 0x7f060042;
        public static final int you_drew = 0x7f060041;
        public static final int white_must_pass = 0x7f060040;
        public static final int play_again = 0x7f060038;
        public static final int clear = 0x7f06002b;
        public static final int really_clear = 0x7f060039;
        public static final int ok = 0x7f060035;
        public static final int show_valid = 0x7f06003c;
        public static final int play = 0x7f060037;
        public static final int level = 0x7f060034;
        public static final int options = 0x7f060036;
        public static final int company_name = 0x7f06002c;
    }
}
