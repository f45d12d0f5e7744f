package android.support.transition;

public final class R {

    public static final class id {
        public static final int action_container = 0x7f080014;
        public static final int action_divider = 0x7f080016;
        public static final int action_image = 0x7f080017;
        public static final int action_text = 0x7f08001d;
        public static final int actions = 0x7f08001e;
        public static final int async = 0x7f080025;
        public static final int blocking = 0x7f080029;
        public static final int chronometer = 0x7f08003c;
        public static final int forever = 0x7f080065;
        public static final int ghost_view = 0x7f080066;
        public static final int icon = 0x7f08006c;
        public static final int icon_group = 0x7f08006d;
        public static final int info = 0x7f080070;
        public static final int italic = 0x7f080072;
        public static final int line1 = 0x7f08007e;
        public static final int line3 = 0x7f08007f;
        public static final int normal = 0x7f080096;
        public static final int notification_background = 0x7f080097;
        public static final int notification_main_column = 0x7f080098;
        public static final int notification_main_column_container = 0x7f080099;
        public static final int parent_matrix = 0x7f08009e;
        public static final int right_icon = 0x7f0800a9;
        public static final int right_side = 0x7f0800aa;
        public static final int save_image_matrix = 0x7f0800ad;
        public static final int save_non_transition_alpha = 0x7f0800ae;
        public static final int save_scale_type = 0x7f0800af;
        public static final int tag_transition_group = 0x7f0800d8;
        public static final int text = 0x7f0800d9;
        public static final int text2 = 0x7f0800da;
        public static final int time = 0x7f0800e1;
        public static final int title = 0x7f0800e2;
        public static final int transition_current_scene = 0x7f0800ef;
        public static final int transition_layout_save = 0x7f0800f0;
        public static final int transition_position = 0x7f0800f1;
        public static final int transition_scene_layoutid_cache = 0x7f0800f2;
        public static final int transition_transform = 0x7f0800f3;
    }

}
