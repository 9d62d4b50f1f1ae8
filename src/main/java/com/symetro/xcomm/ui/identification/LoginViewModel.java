/*
 * Mirrors the login state and current account that the user repository publishes into this model's
 * own LiveData for the layout. Credential checks and the forgot request are forwarded to that
 * repository. The mirroring observers are attached once in the constructor with observeForever, so
 * they are not tied to any screen's lifecycle.
 */
package com.symetro.xcomm.ui.identification;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.symetro.xcomm.data.UserRepository;

public class LoginViewModel extends ViewModel {

    public MutableLiveData<Boolean> isLogin = new MutableLiveData<>(false);
    public MutableLiveData<String> account = new MutableLiveData<>("");
    private UserRepository repository;

    public LoginViewModel(UserRepository repository) {
        this.repository = repository;
        this.repository.account.observeForever(s -> this.account.setValue(s));
        this.repository.isLogin.observeForever(b -> this.isLogin.setValue(b));
    }

    public boolean identification(String account, String password) {
        boolean isCorrect = false;
        // A null or empty account or password returns false without asking the repository. For
        // example, account "A1" with password "" gives false.
        if (!(TextUtils.isEmpty(account) || TextUtils.isEmpty(password))) {
            isCorrect = repository.identification(account, password);
        }
        return isCorrect;
    }

    public void forgot() {
        repository.forgot();
    }
}
