package com.pelvinex.loginUi.navigation;

import com.ramcosta.composedestinations.spec.Direction;
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordContract;

/**
 * Where the login screen's links lead. One coordinator is bound per variant (SIM or not); a null
 * direction means the variant handles the link itself and nothing is navigated to.
 */
public interface LoginCoordinator {
    Direction getForgotPassword(ForgotPasswordContract.Args args);

    Direction getForgotUsername();

    Direction getRegister();

    Direction getActivateCard();

    /** Only the SIM variant logs in through a web view; the others offer no such direction. */
    default Direction getSimLogin(String p0, String p1, String p2) {
        return null;
    }
}
