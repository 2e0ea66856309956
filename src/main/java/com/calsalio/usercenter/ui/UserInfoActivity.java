package com.calsalio.usercenter.ui;

import com.calsalio.yd.ui.activity.UserInfoNewActivity;

/**
 * 个人资料页（usercenter 名下）：即 UserInfoNewActivity；其类名是昵称页的 extra 键。
 */
public class UserInfoActivity extends UserInfoNewActivity {
}
