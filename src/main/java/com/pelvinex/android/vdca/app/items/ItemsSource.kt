/*
 * Exposes a LiveData of service descriptor lists, wrapped in Resource, for observers to watch.
 */
package com.pelvinex.android.vdca.app.items

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.model.ServiceDescriptor

interface ItemsSource {
    val items : LiveData<Resource<List<ServiceDescriptor>>>
}
