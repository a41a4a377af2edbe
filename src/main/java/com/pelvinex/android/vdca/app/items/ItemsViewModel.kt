package com.pelvinex.android.vdca.app.items

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.model.ServiceDescriptor
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.base.CardDataManager
import javax.inject.Inject

class ItemsViewModel @Inject constructor(serviceLocator: ServiceLocator,
    appIdentity: AppIdentity) : CardDataManager(serviceLocator, appIdentity), ItemsSource {
    /**
     * A getter, not a stored field: each read calls getTerms() again, so observers should
     * read it once and keep the result.
     */
    override val items : LiveData<Resource<List<ServiceDescriptor>>>
        get() = store.termsService.terms

    companion object {

    }
}
