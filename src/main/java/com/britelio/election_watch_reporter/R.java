package com.britelio.election_watch_reporter;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class array {
		public static final int action=0x7f050000;
		public static final int loginOptionsMenu=0x7f050003;
		public static final int loginTabs=0x7f050001;
		public static final int logoutOptionsMenu=0x7f050004;
		public static final int logoutTabs=0x7f050002;
	}
	public static final class attr {
	}
	public static final class bool {
		public static final int GPSDialogBox=0x7f070003;
		public static final int GpsBasedCats=0x7f070006;
		public static final int canGetLocation=0x7f070002;
		public static final int isDashboardCatsEnabled=0x7f070005;
		public static final int isGPSEnabled=0x7f070000;
		public static final int isNetworkEnabled=0x7f070001;
		public static final int isSharingRequired=0x7f070007;
		public static final int topHeading=0x7f070004;
	}
	public static final class color {
		public static final int backgroundTabSelected=0x7f080002;
		public static final int backgroundTabs=0x7f080001;
		public static final int backgroundTitleBar=0x7f080000;
		public static final int dashboardFooterBackground=0x7f080007;
		public static final int dashboardHeadings=0x7f080006;
		public static final int dashboardText=0x7f080005;
		public static final int emailPasswordBackground=0x7f080009;
		public static final int loginBackground=0x7f080008;
		public static final int loginButtonBorderColor=0x7f08000c;
		public static final int loginButtonFocusedColor=0x7f08000d;
		public static final int loginButtonGradient1=0x7f08000a;
		public static final int loginButtonGradient2=0x7f08000b;
		public static final int logoutBackground=0x7f08000e;
		public static final int tabText=0x7f080003;
		public static final int topHeadingText=0x7f080004;
	}
	public static final class drawable {
		public static final int alert_dialog_icon=0x7f020000;
		public static final int arrow=0x7f020001;
		public static final int back=0x7f020002;
		public static final int background=0x7f020003;
		public static final int cell_shape=0x7f020004;
		public static final int close=0x7f020005;
		public static final int close_cam=0x7f020006;
		public static final int forgotpassword=0x7f020007;
		public static final int help=0x7f020008;
		public static final int ic_launcher=0x7f020009;
		public static final int icon_cam=0x7f02000a;
		public static final int image_bg=0x7f02000b;
		public static final int list=0x7f02000c;
		public static final int list_gradient_bg=0x7f02000d;
		public static final int list_gradient_bg_hover=0x7f02000e;
		public static final int list_selector=0x7f02000f;
		public static final int list_user=0x7f020010;
		public static final int login=0x7f020011;
		public static final int login_button=0x7f020012;
		public static final int logo=0x7f020013;
		public static final int logocramat2=0x7f020014;
		public static final int logout=0x7f020015;
		public static final int menu=0x7f020016;
		public static final int pending=0x7f020017;
		public static final int register=0x7f020018;
		public static final int reload=0x7f020019;
		public static final int share=0x7f02001a;
		public static final int standard=0x7f02001b;
		public static final int sync=0x7f02001c;
	}
	public static final class id {
		public static final int FirstLayout=0x7f0a0004;
		public static final int SecondLayout=0x7f0a0006;
		public static final int Sperator=0x7f0a0003;
		public static final int TextView04=0x7f0a0008;
		public static final int TextView05=0x7f0a000b;
		public static final int TextView06=0x7f0a000e;
		public static final int TextView07=0x7f0a0011;
		public static final int TextView08=0x7f0a0014;
		public static final int TextView1=0x7f0a0017;
		public static final int accuracy=0x7f0a000f;
		public static final int altitude=0x7f0a0012;
		public static final int back=0x7f0a001d;
		public static final int btnLogin=0x7f0a0034;
		public static final int camerapreview=0x7f0a0000;
		public static final int close_cam=0x7f0a0002;
		public static final int dateTime=0x7f0a0015;
		public static final int description=0x7f0a002f;
		public static final int email=0x7f0a0032;
		public static final int heading=0x7f0a0025;
		public static final int icon_cam=0x7f0a0001;
		public static final int imageView1=0x7f0a0005;
		public static final int latitude=0x7f0a0009;
		public static final int layout1=0x7f0a0016;
		public static final int list=0x7f0a0029;
		public static final int listImage=0x7f0a002d;
		public static final int ll=0x7f0a0024;
		public static final int loading=0x7f0a0022;
		public static final int loadingLayout=0x7f0a0021;
		public static final int locationInfo=0x7f0a001b;
		public static final int logo=0x7f0a001e;
		public static final int logout=0x7f0a0035;
		public static final int longitude=0x7f0a000c;
		public static final int mainLayout=0x7f0a0023;
		public static final int menu=0x7f0a001f;
		public static final int message=0x7f0a0028;
		public static final int networkLayout=0x7f0a0036;
		public static final int next=0x7f0a003a;
		public static final int noRecords=0x7f0a0038;
		public static final int no_network=0x7f0a0037;
		public static final int password=0x7f0a0033;
		public static final int prev=0x7f0a0039;
		public static final int refresh=0x7f0a003b;
		public static final int reload=0x7f0a003d;
		public static final int share=0x7f0a002b;
		public static final int startButtonLayout=0x7f0a0026;
		public static final int sync=0x7f0a002a;
		public static final int tableLayout=0x7f0a0027;
		public static final int tableRow1=0x7f0a0007;
		public static final int tableRow2=0x7f0a000a;
		public static final int tableRow3=0x7f0a000d;
		public static final int tableRow4=0x7f0a0010;
		public static final int tableRow5=0x7f0a0013;
		public static final int textView2=0x7f0a0018;
		public static final int textView3=0x7f0a0019;
		public static final int textView4=0x7f0a001a;
		public static final int thumbnail=0x7f0a002c;
		public static final int timeStamp=0x7f0a0031;
		public static final int title=0x7f0a002e;
		public static final int titleBar=0x7f0a001c;
		public static final int top_heading=0x7f0a0020;
		public static final int uId=0x7f0a0030;
		public static final int webview=0x7f0a003c;
	}
	public static final class integer {
		public static final int maxHeightPendingImage=0x7f060001;
		public static final int maxHeightUploadImage=0x7f060003;
		public static final int maxWidthPendingImage=0x7f060000;
		public static final int maxWidthUploadImage=0x7f060002;
		public static final int sampleSizePendingImage=0x7f060004;
		public static final int sampleSizeUploadImage=0x7f060005;
	}
	public static final class layout {
		public static final int camera=0x7f030000;
		public static final int camera_button=0x7f030001;
		public static final int camera_image_view=0x7f030002;
		public static final int camera_location_data=0x7f030003;
		public static final int custom_title_bar=0x7f030004;
		public static final int dashboard=0x7f030005;
		public static final int list_row=0x7f030006;
		public static final int login=0x7f030007;
		public static final int logout=0x7f030008;
		public static final int no_network=0x7f030009;
		public static final int pending_uploads=0x7f03000a;
		public static final int tab=0x7f03000b;
		public static final int webview=0x7f03000c;
	}
	public static final class string {
		public static final int app_name=0x7f040000;
		public static final int baseURL=0x7f040002;
		public static final int dashboardHeading=0x7f040006;
		public static final int imagesFolder=0x7f040003;
		public static final int loadingDashboardMessage=0x7f040004;
		public static final int loadingFailed=0x7f040005;
		public static final int loginText=0x7f040001;
	}
	public static final class style {
		public static final int AppTheme=0x7f090000;
		public static final int CustomTheme=0x7f090002;
		public static final int CustomWindowTitleBackground=0x7f090001;
	}
}
