/*
 * Holds the home screen's text as LiveData: the constructor sets mText to a fixed string, and
 * getText exposes it as read-only LiveData, so an observer receives that value as soon as it
 * subscribes.
 */
package com.elmemex.myapp.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;
    private MutableLiveData<String> offerRecyclerView;
    private MutableLiveData<String> cardRecyclerView;
    private MutableLiveData<String> menuRecyclerView;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        cardRecyclerView = new MutableLiveData<>();

        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }

}
