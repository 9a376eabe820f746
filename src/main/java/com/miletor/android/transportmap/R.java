package com.miletor.android.transportmap;

public final class R {
    public static final class array {
        public static final int bus_search_range_options=0x7f050002;
        public static final int bus_search_range_values=0x7f050003;
        public static final int language_setting_options=0x7f050004;
        public static final int language_setting_values=0x7f050005;
        public static final int location_provider_options=0x7f050000;
        public static final int location_provider_values=0x7f050001;
        public static final int bus_search_service_options=0x7f050006;
        public static final int bus_search_service_values=0x7f050007;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int balloon_close=0x7f020000;
        public static final int bus=0x7f020001;
        public static final int end_point=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int lapo8igs=0x7f020004;
        public static final int map_pin_32=0x7f020005;
        public static final int mark_on=0x7f020006;
        public static final int popup_pointer_button_focused=0x7f020007;
        public static final int popup_pointer_button_plain=0x7f020008;
        public static final int popup_pointer_button_pressed=0x7f020009;
        public static final int popupinfo_bg=0x7f02000a;
        public static final int stairs_down=0x7f02000b;
        public static final int stairs_down_white=0x7f02000c;
        public static final int stairs_down_white_2=0x7f02000d;
        public static final int stairs_up=0x7f02000e;
        public static final int stairs_up_white=0x7f02000f;
        public static final int stairs_up_white_2=0x7f020010;
        public static final int start_point=0x7f020011;
        public static final int tmap_icon=0x7f020012;
        public static final int black=0x7f020013;
        public static final int darkgray=0x7f020014;
        public static final int blue=0x7f020016;
        public static final int white=0x7f020015;
        public static final int lightyellow=0x7f020017;
    }
    public static final class id {
        public static final int BallonParentLayout=0x7f090000;
        public static final int popupinfo_title=0x7f090001;
        public static final int popupinfo_desc=0x7f090002;
        public static final int f2=0x7f090003;
        public static final int closeballoon=0x7f090004;
        public static final int RightLayout=0x7f090005;
        public static final int DetailDistance=0x7f090006;
        public static final int BusUpDownImgView=0x7f090007;
        public static final int BusStationDesc=0x7f090008;
        public static final int BusRouteMapView=0x7f090009;
        public static final int LeftLayout=0x7f09000a;
        public static final int BusAlias=0x7f09000b;
        public static final int BusType=0x7f09000c;
        public static final int MiddleLayout=0x7f09000d;
        public static final int BusTitleDesc=0x7f09000e;
        public static final int busrouteSrcBlock=0x7f09000f;
        public static final int SrcStationDistance=0x7f090010;
        public static final int SrcStation=0x7f090011;
        public static final int busrouteDestBlock=0x7f090012;
        public static final int DestStationDistance=0x7f090013;
        public static final int DestStation=0x7f090014;
        public static final int busrouterow1=0x7f090015;
        public static final int busrouterow2=0x7f090016;
        public static final int busrouterow3=0x7f090017;
        public static final int SolutionDetailBusRouteName=0x7f090018;
        public static final int RelativeLayout01=0x7f090019;
        public static final int SolutionPriceBlock=0x7f09001a;
        public static final int SolutionPrice=0x7f09001b;
        public static final int SolutionTimeBlock=0x7f09001c;
        public static final int SolutionTime=0x7f09001d;
        public static final int SolutionTitleBlock=0x7f09001e;
        public static final int SolutionRoutesCountLabel=0x7f09001f;
        public static final int SolutionRoutesCount=0x7f090020;
        public static final int SourcePlaceFrame=0x7f090021;
        public static final int RelativeLayout02=0x7f090022;
        public static final int RelativeLayout03=0x7f090023;
        public static final int RelativeLayout04=0x7f090024;
        public static final int CurrentLocationText1=0x7f090025;
        public static final int CurrentLocationText2=0x7f090026;
        public static final int ImageButton01=0x7f090027;
        public static final int PickSrcLocationBtn=0x7f09002f;
        public static final int DestPlaceFrame=0x7f090028;
        public static final int RelativeLayout05=0x7f090029;
        public static final int RelativeLayout06=0x7f09002a;
        public static final int RelativeLayout07=0x7f09002b;
        public static final int LinearLayout01=0x7f09002c;
        public static final int frame1=0x7f09002e;
        public static final int DestLocationText1=0x7f090030;
        public static final int DestLocationText2=0x7f090031;
        public static final int LinearLayout02=0x7f090033;
        public static final int PickDestLocationBtn=0x7f090032;
        public static final int SearchRouteButton=0x7f09002d;
        public static final int LinearLayout03=0x7f090037;
        public static final int ServiceRadioGroup=0x7f090034;
        public static final int RegularServiceRadioButton=0x7f090035;
        public static final int OvernightServiceRadioButton=0x7f090036;
        public static final int MyFavourButton=0x7f090038;
        public static final int ManageFavouriteButtons=0x7f090039;
        public static final int ManageFavouriteLists01=0x7f09003a;
        public static final int PoiName=0x7f09003b;
        public static final int SelectFavouriteButtons=0x7f09003c;
        public static final int SelectFavouriteLists=0x7f09003d;
        public static final int SearchLocationBtn=0x7f09003e;
        public static final int SearchLocationText=0x7f09003f;
        public static final int SelectMapView=0x7f090040;
        public static final int MainSettings=0x7f090041;
    }
    public static final class layout {
        public static final int balloon=0x7f030000;
        public static final int balloon2=0x7f030001;
        public static final int busroutedetailrow=0x7f030002;
        public static final int busroutemap=0x7f030003;
        public static final int busrouterow=0x7f030004;
        public static final int busrouterow_level2=0x7f030005;
        public static final int bussolutiondetailgroup=0x7f030006;
        public static final int bussolutiondetailrow=0x7f030007;
        public static final int bussolutionrouterow=0x7f030008;
        public static final int bussolutionrow=0x7f030009;
        public static final int copofmain=0x7f03000a;
        public static final int locationinputblock=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int manfavlocation=0x7f03000d;
        public static final int map=0x7f03000e;
        public static final int poilistrow=0x7f03000f;
        public static final int selectfavlocation=0x7f030010;
        public static final int selectmap=0x7f030011;
    }
    public static final class menu {
        public static final int mainmenu=0x7f080000;
    }
    public static final class string {
        public static final int hello=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int webapp_url=0x7f060002;
        public static final int search=0x7f060003;
        public static final int select_location_provider=0x7f060004;
        public static final int location_provider=0x7f060005;
        public static final int location_provider_summary=0x7f060006;
        public static final int menu_setting=0x7f060007;
        public static final int location_provider_title=0x7f060008;
        public static final int destination_default_title=0x7f060009;
        public static final int locaiton_time_out_value=0x7f06000a;
        public static final int unknown_location_title=0x7f06000b;
        public static final int unknown_location_desc=0x7f06000c;
        public static final int source_default_title=0x7f06000d;
        public static final int bus_search_range_setting=0x7f06000e;
        public static final int bus_search_service_setting=0x7f06000f;
        public static final int bus_search_range=0x7f060010;
        public static final int bus_search_range_summary=0x7f060011;
        public static final int location_not_found=0x7f060012;
        public static final int detect_location_title=0x7f060013;
        public static final int detect_location_message_gps=0x7f060014;
        public static final int detect_location_message_network=0x7f060015;
        public static final int OK=0x7f060016;
        public static final int cancel=0x7f060017;
        public static final int location_found=0x7f060018;
        public static final int search_location_title=0x7f060019;
        public static final int search_location_message=0x7f06001a;
        public static final int empty_location_input=0x7f06001b;
        public static final int error=0x7f06001c;
        public static final int route=0x7f06001e;
        public static final int to=0x7f06001d;
        public static final int route_count_label=0x7f06001f;
        public static final int travel_time_label=0x7f060021;
        public static final int minutes=0x7f060020;
        public static final int search_service_setting=0x7f060022;
        public static final int regular_service=0x7f060023;
        public static final int overnight_service=0x7f060024;
        public static final int regular_service_value=0x7f060025;
        public static final int overnight_service_value=0x7f060026;
        public static final int direct_route=0x7f060027;
        public static final int gps=0x7f060028;
        public static final int network=0x7f060029;
        public static final int disable=0x7f06002a;
        public static final int map=0x7f06002b;
        public static final int language_setting=0x7f06002c;
        public static final int language_setting_title=0x7f06002d;
        public static final int language_setting_summary=0x7f06002e;
        public static final int select=0x7f06002f;
        public static final int view_street_view=0x7f060030;
        public static final int view_map_view=0x7f060031;
        public static final int my_favourite_location=0x7f060032;
        public static final int add_src_location=0x7f060033;
        public static final int add_dest_location=0x7f060034;
        public static final int manage_my_location=0x7f060035;
        public static final int please_input_name=0x7f060036;
        public static final int location_is_empty=0x7f060037;
        public static final int delete=0x7f060038;
        public static final int edit_name=0x7f060039;
    }
    public static final class style {
        public static final int AddressTitle=0x7f070001;
        public static final int AddressDescription=0x7f070002;
        public static final int BusAlias=0x7f070000;
        public static final int BusRoutePathDesc=0x7f070004;
        public static final int BusRouteTitle=0x7f070003;
        public static final int BusStationTitle=0x7f070006;
        public static final int BusType=0x7f070005;
        public static final int SolutionTitle=0x7f070007;
        public static final int FavPoiName=0x7f070008;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
        public static final int settings=0x7f040001;
    }
}
