/*
 * App-facing source of the service-descriptor list, delivered asynchronously as LiveData.
 */
package com.pelvinex.android.network.services.terms;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.model.ServiceDescriptor;

import java.util.List;

public interface TermsRepository {
    LiveData<Resource<List<ServiceDescriptor>>> getTerms();
}
