package com.velneria.timapi.statemachine.sixml;

import com.velneria.timapi.ActivateResponse;
import com.velneria.timapi.BalanceResponse;
import com.velneria.timapi.Brands;
import com.velneria.timapi.Counters;
import com.velneria.timapi.DeactivateResponse;
import com.velneria.timapi.ErrorMessages;
import com.velneria.timapi.Features;
import com.velneria.timapi.FeaturesHardware;
import com.velneria.timapi.FeaturesPayment;
import com.velneria.timapi.FeaturesSixml;
import com.velneria.timapi.FeaturesSixml.Support;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.TimException;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.constants.AdminFunctions;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.DialogFunctions;
import com.velneria.timapi.constants.FinancialTransactions;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.NonFinancialTransactions;
import com.velneria.timapi.constants.ProtocolLevel;
import com.velneria.timapi.constants.RemoteFunctions;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.StatusFunctions;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.protocol.constants.sixml.CurrencyType;
import com.velneria.timapi.protocol.constants.sixml.FeatureType;
import com.velneria.timapi.protocol.constants.sixml.OptionType;
import com.velneria.timapi.protocol.constants.sixml.PaymentProtocol;
import com.velneria.timapi.protocol.sixml.AdditionalErrorInfo;
import com.velneria.timapi.protocol.sixml.Application;
import com.velneria.timapi.protocol.sixml.Brand;
import com.velneria.timapi.protocol.sixml.CurrencyItem;
import com.velneria.timapi.protocol.sixml.Feature;
import com.velneria.timapi.protocol.sixml.ProtocolOption;
import com.velneria.timapi.protocol.sixml.Request_Login;
import com.velneria.timapi.protocol.sixml.Response_Activate;
import com.velneria.timapi.protocol.sixml.Response_ApplicationInformation;
import com.velneria.timapi.protocol.sixml.Response_Balance;
import com.velneria.timapi.protocol.sixml.Response_Commit;
import com.velneria.timapi.protocol.sixml.Response_CounterRequest;
import com.velneria.timapi.protocol.sixml.Response_DccRates;
import com.velneria.timapi.protocol.sixml.Response_Deactivate;
import com.velneria.timapi.protocol.sixml.Response_Error;
import com.velneria.timapi.protocol.sixml.Response_FeatureRequest;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * This state machine context holds the actions for the SIXml backend. Each response action parses
 * lastReceivedMessage, so that field must hold the matching response before the action is invoked.
 */
public class StateMachine extends AbstractContext {

    public static final String CLASS_NAME = StateMachine.class.getCanonicalName();

    private final BackendSixml backend;

    // context
    private RequestType pendingRequest = null;
    /**
     * When this login is non-null, the feature response rewrites its protocol options in place to
     * match what the terminal supports.
     */
    private Request_Login requestLogin = null;
    private XmlNode lastReceivedMessage = null;

    @Override
    public void actionSendErrorResponseDisconnect() throws Exception  {
        logger.entering(CLASS_NAME, "actionSendErrorResponseDisconnect");

        // A lost connection fails whatever request is running with API_CONNECTION_LOST_TERMINAL.
        backend.failRunningRequest(new TimException(ResultCode.API_CONNECTION_LOST_TERMINAL));

        logger.exiting(CLASS_NAME, "actionSendErrorResponseDisconnect");
    }

    @Override
    public void actionProcessResponseActivate() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseActivate");

        ActivateResponse response;
        // A response that cannot be parsed fails the running request with API_INVALID_ANSWER. The
        // exception is then rethrown so the state machine sees the error, and the completion
        // notification below is skipped. Missing numeric fields also land here, because intValue
        // on null throws.
        try {
            Response_Activate rsp = new Response_Activate(lastReceivedMessage);
            response = new ActivateResponse(ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData()), rsp.getActSeqCounter().intValue());
            // The activation sequence counter is kept on the backend as well as returned in the
            // response.
            getBackend().setActSeqCounter(rsp.getActSeqCounter().intValue());
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseActivate: exception", e);
            throw e;
        }
        backend.notifyActivateCompleted(null, response);

        logger.exiting(CLASS_NAME, "actionProcessResponseActivate");
    }

    @Override
    public void actionProcessResponseApplicationInformation() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseApplicationInformation");

        List<Brands> brands = new ArrayList<Brands>();
        try {
            Response_ApplicationInformation rsp = new Response_ApplicationInformation(lastReceivedMessage);
            for (Brand brand : rsp.getBrandList().getBrand()) {
                List<com.velneria.timapi.Application> applications = new ArrayList<com.velneria.timapi.Application>();
                for (Application application : brand.getApplication()) {
                    applications.add(new com.velneria.timapi.Application(application.getAid(), application.getApplicationLabel()));
                }
                List<com.velneria.timapi.CurrencyItem> currencyItems = new ArrayList<com.velneria.timapi.CurrencyItem>();
                for (CurrencyItem currencyItem : brand.getCurrencyList().getCurrencyItem()) {
                    currencyItems.add(new com.velneria.timapi.CurrencyItem(Currency.withCode(currencyItem.getValue()),
                            CurrencyType.convert(currencyItem.getCurrencyType())));
                }
                // A brand lacking the DCC flag or acquirer id fails the whole response, not just
                // that brand, because the unboxing throws inside the try.
                brands.add(new Brands(brand.getBrandName(), brand.getDccAvailable().booleanValue(),
                        PaymentProtocol.convert(brand.getPaymentProtocol()),
                        brand.getAcqId().intValue(),
                        ConvertSIXml2TimApi.convertTimeDate(brand.getLastInitDate()), applications, currencyItems));
            }

        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseApplicationInformation: exception", e);
            throw e;
        }
        // Brands are stored before the completion notification, so a listener reacting to
        // completion already sees them.
        backend.setBrands(brands);
        backend.notifyApplicationInformationCompleted(null);

        logger.exiting(CLASS_NAME, "actionProcessResponseApplicationInformation");
    }

    @Override
    public void actionProcessResponseBalance() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseBalance");

        BalanceResponse response;
        try {
            Response_Balance rsp = new Response_Balance(lastReceivedMessage);
            response = new BalanceResponse(ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData()),
                    ConvertSIXml2TimApi.convertCounters(rsp.getCounters()),
                    new ArrayList<>());
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseBalance: exception", e);
            throw e;
        }
        backend.notifyBalanceCompleted(null, response);

        logger.exiting(CLASS_NAME, "actionProcessResponseBalance");
    }

    @Override
    public void actionProcessResponseChangeSettings() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseChangeSettings");

        // A change settings response carries no data to parse, so completion is reported at once.
        backend.notifyChangeSettingsCompleted(null);

        logger.exiting(CLASS_NAME, "actionProcessResponseChangeSettings");
    }

    @Override
    public void actionProcessResponseCommit() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseCommit");

        PrintData printData;
        try {
            Response_Commit rsp = new Response_Commit(lastReceivedMessage);
            printData = ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData());
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseCommit: exception", e);
            throw e;
        }
        backend.notifyCommitCompleted(null, printData);

        logger.exiting(CLASS_NAME, "actionProcessResponseCommit");
    }

    @Override
    public void actionProcessResponseCounterRequest() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseCounterRequest");

        Counters response;
        try {
            Response_CounterRequest rsp = new Response_CounterRequest(lastReceivedMessage);
            response = ConvertSIXml2TimApi.convertCounters(rsp.getCounters());
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseCounterRequest: exception", e);
            throw e;
        }
        backend.notifyCounterRequestCompleted(null, response);

        logger.exiting(CLASS_NAME, "actionProcessResponseCounterRequest");
    }

    @Override
    public void actionProcessResponseDeactivate() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseDeactivate");

        DeactivateResponse response;
        try {
            Response_Deactivate rsp = new Response_Deactivate(lastReceivedMessage);
            // Both print data and counters are optional in a deactivate response.
            response = new DeactivateResponse(ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData()), ConvertSIXml2TimApi.convertCountersOrNull(rsp.getCounters()));
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseDeactivate: exception", e);
            throw e;
        }
        backend.notifyDeactivateCompleted(null, response);

        logger.exiting(CLASS_NAME, "actionProcessResponseDeactivate");
    }

    @Override
    public void actionProcessResponseDccRates() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseDccRates");

        PrintData printData;
        try {
            Response_DccRates rsp = new Response_DccRates(lastReceivedMessage);
            printData = ConvertSIXml2TimApi.convertPrintData(rsp.getPrintData());
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseDccRates: exception", e);
            throw e;
        }

        backend.notifyDccRatesCompleted(null, printData);

        logger.exiting(CLASS_NAME, "actionProcessResponseDccRates");
    }

    @Override
    public void actionProcessResponseError() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseError");

        Response_Error rsp = new Response_Error(lastReceivedMessage);

        // Result codes unknown to the mapping are reported as SIXML_GENERAL_ERROR, not dropped.
        ResultCode code = com.velneria.timapi.protocol.constants.sixml.ResultCode.convertIfValid(rsp.getResultCode().intValue());
        if (code == null) {
            code = ResultCode.SIXML_GENERAL_ERROR;
        }

        Map<String,String> additionalErrors = new HashMap<String,String>();
        // The additional error list is optional. When two entries share a type, the later value
        // replaces the earlier one in the map.
        if (rsp.getAdditionalErrorInfoList() != null) {
            for (AdditionalErrorInfo error : rsp.getAdditionalErrorInfoList().getAdditionalErrorInfo()) {
                additionalErrors.put(error.getAdditionalErrorInfoType(), error.getValue());
            }
        }

        // An error response fails the running request with everything the terminal sent: native
        // error, payment protocol info, print data and basket.
        backend.failRunningRequest(new TimException(code,
                ErrorMessages.getErrorMessage(code, backend.getTerminal()),
                ConvertSIXml2TimApi.convertNativeErrorOrNull(rsp.getNativeError()),
                ConvertSIXml2TimApi.convertPpInfoOrNull(rsp.getPpInfo()),
                additionalErrors,
                ConvertSIXml2TimApi.convertPrintDataOrNull(rsp.getPrintData()),
                ConvertSIXml2TimApi.convertBasketOrNull(rsp.getBasket())));

        logger.exiting(CLASS_NAME, "actionProcessResponseError");
    }

    @Override
    public void actionProcessResponseFeatureRequest() throws Exception  {
        logger.entering(CLASS_NAME, "actionProcessResponseFeatureRequest");

        String terminalId = "";
        Features features;
        try {

            Response_FeatureRequest rsp = new Response_FeatureRequest(lastReceivedMessage);
            terminalId = rsp.getTerminalId();

            // Support values arrive as "0", "1" or "2". Any other string is not in this map, so
            // get returns null and that null is stored as the feature's support value.
            Map<String, Support> suppValues = new HashMap<String, Support>();
            suppValues.put("0", Support.DISABLED);
            suppValues.put("1", Support.SUPPORTED);
            suppValues.put("2", Support.MANDATORY);

            boolean hwCardholder = false;
            boolean hwMerchant = false;
            boolean hwPrinter = false;
            boolean hwSetBrightness = false;
            boolean hwSetContrast = false;
            boolean hwSetTonesAlert = false;
            boolean hwSetTonesKeypad = false;
            List<String> metadataList = new ArrayList<String>();

            boolean PayDCC = false;
            boolean PayDecReceipts = false;
            boolean PayPartAppr = false;
            boolean PayPartCommit = false;

            boolean ep2Available = false;
            boolean ep2DCC = false;
            boolean ep2DecReceipts = false;
            boolean ep2MultiAccountSel = false;
            boolean ep2MultiContrSel = false;

            // Every feature starts as disabled, false or empty. A feature the terminal does not
            // report keeps that default.
            EnumSet<AdminFunctions> sixmlAdminFunctions = EnumSet.noneOf(AdminFunctions.class);
            Support sixmlAutoCommit = Support.DISABLED;
            Support sixmlAutoShift = Support.DISABLED;
            Support sixmlAutoShutter = Support.DISABLED;
            boolean sixmlRequestRepeat = false;
            EnumSet<FinancialTransactions> sixmlFinancialTypes = EnumSet.noneOf(FinancialTransactions.class);
            EnumSet<Guides> sixmlGuideTypes = EnumSet.noneOf(Guides.class);
            EnumSet<NonFinancialTransactions> sixmlNonFinancialTypes = EnumSet.noneOf(NonFinancialTransactions.class);
            Set<ProtocolLevel> sixmlProtocolLevels = new HashSet<ProtocolLevel>();
            boolean sixmlSleepTimer = false;
            EnumSet<StatusFunctions> sixmlStatusFunctions = EnumSet.noneOf(StatusFunctions.class);
            EnumSet<DialogFunctions> sixmlDialogFunctions = EnumSet.noneOf(DialogFunctions.class);
            boolean sixmlClosedCardInsertion = false;
            boolean sixmlFastNotificationMode = false;
            boolean sixmlPersistentState = false;
            boolean ep2ReferencedTransactions = false;
            boolean ep2DeferredAuthorisation = false;
            boolean deferredAuthorisation = false;
            boolean ep2CredentialOnFile = false;
            boolean credentialOnFile = false;
            boolean sixmlPowerManagementMode = false;
            boolean sixmlCunstomInitTransactionScreen = false;
            EnumSet<RemoteFunctions> sixmlRemoteFunctions = EnumSet.noneOf(RemoteFunctions.class);
            for (Feature feature : rsp.getFeatures().getFeature()) {
                // Feature types this code does not know are ignored, so a terminal reporting newer
                // features still yields a usable Features object.
                FeatureType fType = FeatureType.withValueIfValid(feature.getFeatureType());
                if (fType == null) {
                    continue; // Skip unknown feature types
                }

                // If a feature type appears more than once, the last entry wins for booleans,
                // bitmasks and support values. Protocol levels are the exception, because they
                // accumulate in a set.
                switch (fType) {
                case HARDWARE_DISPLAY_CARDHOLDER_INSTALLED:
                    // Boolean features are true only for the exact string "1". "0", "2", "true" or
                    // an empty value all give false. A missing value throws and ends as
                    // API_INVALID_ANSWER.
                    hwCardholder = feature.getValue().equals("1");
                    break;
                case HARDWARE_DISPLAY_MERCHANT_INSTALLED:
                    hwMerchant = feature.getValue().equals("1");
                    break;
                case HARDWARE_PRINTER_INSTALLED:
                    hwPrinter = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_DISPLAY_BRIGHTNESS:
                    hwSetBrightness = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_DISPLAY_CONTRAST:
                    hwSetContrast = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_TONES_ALERT:
                    hwSetTonesAlert = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_TONES_KEYPAD:
                    hwSetTonesKeypad = feature.getValue().equals("1");
                    break;
                case PAYMENT_DCC:
                    PayDCC = feature.getValue().equals("1");
                    break;
                case PAYMENT_DECLINED_RECEIPTS:
                    PayDecReceipts = feature.getValue().equals("1");
                    break;
                case PAYMENT_PARTIAL_APPROVAL:
                    PayPartAppr = feature.getValue().equals("1");
                    break;
                case PAYMENT_PARTIAL_COMMIT:
                    PayPartCommit = feature.getValue().equals("1");
                    break;
                case EP2_AVAILABLE:
                    ep2Available = feature.getValue().equals("1");
                    break;
                case EP2_DCC:
                    ep2DCC = feature.getValue().equals("1");
                    break;
                case EP2_DECLINED_RECEIPTS:
                    ep2DecReceipts = feature.getValue().equals("1");
                    break;
                case EP2_MULTI_ACCOUNT_SELECTION:
                    ep2MultiAccountSel = feature.getValue().equals("1");
                    break;
                case EP2_MULTI_CONTRACT_SELECTION:
                    ep2MultiContrSel = feature.getValue().equals("1");
                    break;
                case SIXML_ADMIN_FUNCTIONS:
                    // Bitmask features are parsed as hexadecimal, so "1A" gives 26 before
                    // conversion to the enum set. A non-hex value throws NumberFormatException,
                    // which the catch turns into API_INVALID_ANSWER.
                    sixmlAdminFunctions = com.velneria.timapi.protocol.constants.sixml.AdminFunctions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_AUTO_COMMIT:
                    sixmlAutoCommit = suppValues.get(feature.getValue());
                    break;
                case SIXML_AUTO_SHIFT_MANAGEMENT:
                    sixmlAutoShift = suppValues.get(feature.getValue());
                    break;
                case SIXML_AUTO_SHUTTER_MANAGEMENT:
                    sixmlAutoShutter = suppValues.get(feature.getValue());
                    break;
                case SIXML_DIALOG_FUNCTIONS:
                    sixmlDialogFunctions = com.velneria.timapi.protocol.constants.sixml.DialogFunctions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_FINANCIAL_TRANSACTIONS:
                    sixmlFinancialTypes = com.velneria.timapi.protocol.constants.sixml.FinancialTransactions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_GUIDES:
                    sixmlGuideTypes = com.velneria.timapi.protocol.constants.sixml.Guides.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_NON_FINANCIAL_TRANSACTIONS:
                    sixmlNonFinancialTypes = com.velneria.timapi.protocol.constants.sixml.NonFinancialTransactions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_PROTOCOL_LEVEL:
                    // Unlike the bitmask features, the protocol level is parsed as decimal. Levels
                    // that convertIfValid does not recognise are dropped instead of failing the
                    // response.
                    ProtocolLevel level = com.velneria.timapi.protocol.constants.sixml.ProtocolLevel.convertIfValid(Integer.parseInt(feature.getValue()));
                    if (level != null) {
                        sixmlProtocolLevels.add(level);
                    }
                    break;
                case SIXML_REMOTE_FUNCTIONS:
                    sixmlRemoteFunctions = com.velneria.timapi.protocol.constants.sixml.RemoteFunctions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_SLEEP_TIMER:
                    sixmlSleepTimer = feature.getValue().equals("1");
                    break;
                case SIXML_STATUS_FUNCTIONS:
                    sixmlStatusFunctions = com.velneria.timapi.protocol.constants.sixml.StatusFunctions.convert(Integer.parseInt(feature.getValue(),16));
                    break;
                case SIXML_REQUEST_REPETITION:
                    sixmlRequestRepeat = feature.getValue().equals("1");
                    break;
                case HARDWARE_LIST_SUPPORTED_DISPLAY_LANGUAGES:
                    // The language list is split on commas and each entry is trimmed, so "de,
                    // fr,en" gives de, fr and en. An empty value gives one empty entry.
                    String[] metadataArr = feature.getValue().split(",");
                    for (String metadata : metadataArr) {
                        metadataList.add(metadata.trim());
                    }
                    break;
                case SIXML_ALLOW_CLOSED_CARD_INSERTION:
                    sixmlClosedCardInsertion = feature.getValue().equals("1");
                    break;
                case SIXML_FAST_NOTIFICATION_MODE:
                    sixmlFastNotificationMode = feature.getValue().equals("1");
                    break;
                case SIXML_PERSISTENT_STATE:
                	sixmlPersistentState = feature.getValue().equals("1");
                    break;
                case HARDWARE_SETTING_POWER_MANAGEMENT_MODE:
                    sixmlPowerManagementMode = feature.getValue().equals("1");
                    break;
                case CREDENTIAL_ON_FILE:
                    credentialOnFile = feature.getValue().equals("1");
                    break;
                case DEFERRED_AUTHORISATION:
                    deferredAuthorisation = feature.getValue().equals("1");
                    break;
                case EP2_CREDENTIAL_ON_FILE:
                    ep2CredentialOnFile = feature.getValue().equals("1");
                    break;
                case EP2_DEFERRED_AUTHORISATION:
                    ep2DeferredAuthorisation = feature.getValue().equals("1");
                    break;
                case EP2_REFERENCED_TRANSACTIONS:
                    ep2ReferencedTransactions = feature.getValue().equals("1");
                    break;
                case SIXML_CUSTOM_INIT_TRANSACTION_SCREEN:
                    sixmlCunstomInitTransactionScreen = feature.getValue().equals("1");
                    break;
                }
            }

            // The language list is copied into an array sized to the number of entries collected.
            FeaturesHardware featuresHw = new FeaturesHardware(hwCardholder, hwMerchant, hwPrinter, hwSetBrightness,
                    hwSetContrast, hwSetTonesAlert, hwSetTonesKeypad, sixmlPowerManagementMode, metadataList.toArray(new String[metadataList.size()]));
            FeaturesPayment featuresPayment = new FeaturesPayment(PayDCC, PayDecReceipts, PayPartAppr, PayPartCommit,
                    ep2Available, ep2DCC, ep2DecReceipts, ep2MultiAccountSel, ep2MultiContrSel);
            FeaturesSixml featuresSixml = new FeaturesSixml(sixmlAdminFunctions, sixmlAutoCommit, sixmlAutoShift,
                    sixmlAutoShutter, sixmlRequestRepeat, sixmlFinancialTypes, sixmlGuideTypes, sixmlNonFinancialTypes,
                    sixmlProtocolLevels, sixmlSleepTimer, sixmlStatusFunctions, sixmlDialogFunctions,
                    sixmlClosedCardInsertion, sixmlFastNotificationMode, sixmlPersistentState,
                    ep2ReferencedTransactions, ep2DeferredAuthorisation, deferredAuthorisation,
                    ep2CredentialOnFile, credentialOnFile, sixmlRemoteFunctions, sixmlCunstomInitTransactionScreen);
            features = new Features(featuresHw, featuresPayment, featuresSixml);
        } catch (Exception e) {
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));

            logger.log(Level.SEVERE, "actionProcessResponseFeatureRequest: exception", e);
            throw e;
        }
        // Terminal id and features are stored only after the whole response has parsed. On any
        // parse failure the catch rethrows first, so the previously stored values stay in place.
        backend.setTerminalId(terminalId);
        backend.setFeatures(features);

        // Switch off login options the terminal does not support
        if (requestLogin != null) {
        	// A terminal setting that requests auto commit is switched off in the pending login
        	// when the terminal reports the feature as DISABLED. A null value from suppValues does
        	// not equal DISABLED, so it leaves the option unchanged.
        	if (backend.getTerminal().getSettings().isAutoCommit() && (features.getSixml().getAutoCommit() == Support.DISABLED)) {
                for (ProtocolOption protocolOption : requestLogin.getProtocolOptionList().getProtocolOption()) {
                    if (protocolOption.getOptionType().equals(OptionType.SIXML_AUTO_COMMIT.value)) {
                    	protocolOption.setValue("0");
                    	}
                	}
            	}

        	// This follows the same rule as auto commit. The persistent state option is set to "0"
        	// only when it was requested and the terminal reports it as unsupported.
        	if (backend.getTerminal().getSettings().isPersistentState() && !features.getSixml().getPersistentState()) {
                for (ProtocolOption protocolOption : requestLogin.getProtocolOptionList().getProtocolOption()) {
                    if (protocolOption.getOptionType().equals(OptionType.SIXML_PERSISTENT_STATE.value)) {
                    	protocolOption.setValue("0");
                    	}
                	}
            	}

            // A result of 0 means the terminal's settings and the reported protocol levels share
            // no level. The running request is failed and the action throws, so the login is never
            // given a level.
            int highestMatchingLevel = ConvertTimApi2SIXml.findMatchingProtocolLevel(backend.getTerminal());
            if (highestMatchingLevel == 0) {
                backend.failRunningRequest(new TimException(ResultCode.API_FUNCTION_DISALLOWED));
                throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
            }

            // Every protocol level option in the login is overwritten with the negotiated level in
            // decimal, for example 3 becomes "3".
            for (ProtocolOption protocolOption : requestLogin.getProtocolOptionList().getProtocolOption()) {
                if (protocolOption.getOptionType().equals(OptionType.SIXML_PROTOCOL_LEVEL.value)) {
                    protocolOption.setValue(String.format("%d", highestMatchingLevel));
                }
            }
        }

        // This check runs after features are stored, so a refused pending request still leaves the
        // terminal id and features set on the backend.
        if ((pendingRequest != null) && !backend.isPendingRequestAllowed()) {
            backend.failRunningRequest(new TimException(ResultCode.API_FUNCTION_DISALLOWED));
            throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
        }

        logger.exiting(CLASS_NAME, "actionProcessResponseFeatureRequest");
    }

}
