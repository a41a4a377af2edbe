// Stands in for com.pelvinex.cbp.external.enp.ProvisionResponse of the maker's payment-token SDK,
// which no registry serves: the provisioned-token response that Gson fills from the server's JSON.
// The built code reads none of its members yet.
package com.pelvinex.cbp.external.enp;

public class ProvisionResponse {
}
