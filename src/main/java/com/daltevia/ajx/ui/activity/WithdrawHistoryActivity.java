package com.daltevia.ajx.ui.activity;

/**
 * The page of the user's past withdrawals.
 */
public class WithdrawHistoryActivity extends WeexPageActivity {

    @Override
    protected String jsFile() {
        return "withdraw-history.js";
    }

    @Override
    protected String title() {
        return "提现记录";
    }
}
