/*
 * Member injector for ContactListActivity. injectMembers hands the instance to injectActivity, and
 * the static setter writes a ContactPickerViewModel straight into the activity's
 * contactListViewModel field, so that field must stay visible to this package.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view.contactlist;

import com.pelvinex.android.vdca.app.contacts.ContactPickerViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactListActivity_MembersInjector implements MembersInjector<ContactListActivity>
{
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(ContactListActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(ContactListActivity instance) {
    throw null;
  }

  public static void setContactListViewModel(ContactListActivity instance,
      ContactPickerViewModel contactListViewModel) {
    instance.contactListViewModel = contactListViewModel;
  }
}
