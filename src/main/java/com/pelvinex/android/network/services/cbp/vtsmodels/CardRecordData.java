/*
 * Abstract base holding card record fields such as track 2, MSD, qVSDC data, the PDOL and kernel
 * identifier, which TokenAidData inherits.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public abstract class CardRecordData {

    private String issuerIdentificationNumber;
    private CardSecurityData mst;
    private Track2DiscretionaryData track2DataNotDec;
    private Track2DecData track2DataDec;
    private MsdData msdData;
    private String cardHolderNameVCPCS;
    private String pdol;
    private EmvCardData qVSDCData;
    private String kernelIdentifier;
    private String countrycode5F55;
}
