/*
 * Mirrors the repository's user name into its own LiveData for the logout layout and passes logout
 * straight to the user repository.
 */
package com.symetro.xcomm.ui.logout;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.symetro.xcomm.data.UserRepository;

public class LogoutViewModel extends ViewModel {

    public MutableLiveData<String> userName = new MutableLiveData<>();

    private UserRepository userRepository;

    public LogoutViewModel(UserRepository userRepository) {
        this.userRepository = userRepository;
        // observeForever keeps this mirror active regardless of any screen's lifecycle.
        this.userRepository.userName.observeForever(s -> this.userName.setValue(s));
    }

    public void logout() {
        userRepository.logout();
    }
}
