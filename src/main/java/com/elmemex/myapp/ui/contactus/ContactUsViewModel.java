/*
 * Empty ViewModel that the contact fragment obtains, scoped to itself.
 */
package com.elmemex.myapp.ui.contactus;

import androidx.lifecycle.ViewModel;

public class ContactUsViewModel extends ViewModel {
}
