package cn.lantaria.activity;

/**
 * 信息窗口“设置”按钮打开的气泡设置，与 BubbleAcitivty 同一界面。
 */
public class SheZhiQiPaoActivity extends BubbleAcitivty {
}
