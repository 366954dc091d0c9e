package com.velneria.timapi.statemachine.sixml;

import com.velneria.timapi.BalanceInquiryResponse;
import com.velneria.timapi.VasResult;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.VasInfoListType;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.protocol.constants.sixml.VasInfoType;
import com.velneria.timapi.protocol.sixml.LoyaltyItem;
import com.velneria.timapi.protocol.sixml.Notification_AmtAdjustment;
import com.velneria.timapi.protocol.sixml.Notification_ChangeLanguage;
import com.velneria.timapi.protocol.sixml.Notification_HoldCommit;
import com.velneria.timapi.protocol.sixml.Notification_VasInfo;
import com.velneria.timapi.protocol.sixml.Request_ActivateServiceMenu;
import com.velneria.timapi.protocol.sixml.Request_BalanceInquiry;
import com.velneria.timapi.protocol.sixml.Request_CloseDialogMode;
import com.velneria.timapi.protocol.sixml.Request_CloseMaintenanceWindow;
import com.velneria.timapi.protocol.sixml.Request_CloseReader;
import com.velneria.timapi.protocol.sixml.Request_EjectCard;
import com.velneria.timapi.protocol.sixml.Request_FinishCheckout;
import com.velneria.timapi.protocol.sixml.Request_LoyaltyData;
import com.velneria.timapi.protocol.sixml.Request_OpenDialogMode;
import com.velneria.timapi.protocol.sixml.Request_OpenMaintenanceWindow;
import com.velneria.timapi.protocol.sixml.Request_OpenReader;
import com.velneria.timapi.protocol.sixml.Request_ProvideLoyaltyBasket;
import com.velneria.timapi.protocol.sixml.Request_ProvideVasResult;
import com.velneria.timapi.protocol.sixml.Request_StartCheckout;
import com.velneria.timapi.protocol.sixml.Response_BalanceInquiry;
import com.velneria.timapi.protocol.sixml.Response_FinishCheckout;
import com.velneria.timapi.protocol.sixml.Response_LoyaltyData;
import com.velneria.timapi.protocol.sixml.Response_ProvideLoyaltyBasket;
import com.velneria.timapi.protocol.sixml.Response_ProvideVasResult;
import com.velneria.timapi.protocol.sixml.Response_StartCheckout;
import com.velneria.timapi.protocol.sixml.VasInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the SIXml state machine's conditions and actions to the backend. Outgoing actions build or
 * take a message, give it a sequence number if it is a request, send it and arm the keep-alive
 * timer. Response actions decode lastReceivedMessage and report completion to the backend.
 * pendingRequest holds one request type at a time.
 */
public class StateMachine extends AbstractContext {

    /* the class' name for logging */
    public static final String CLASS_NAME = StateMachine.class.getCanonicalName();

    //
    // Variables
    //

    /**
     * BackendSIXml.
     */
    private final BackendSixml backend;

    /**
     * The pending request type
     */
    private RequestType pendingRequest = null;

    /**
     * The notification amt adjustment
     */
    private Notification_AmtAdjustment notificationAmtAdjustment = null;

    /**
     * The notification change language
     */
    private Notification_ChangeLanguage notificationChangeLanguage = null;

    /**
     * The request balance inquiry
     */
    private Request_BalanceInquiry requestBalanceInquiry = null;

    /**
     * The request loyalty data
     */
    private Request_LoyaltyData requestLoyaltyData = null;

    /**
     * The request provide loyalty data
     */
    private Request_ProvideLoyaltyBasket requestProvideLoyaltyData = null;

    /**
     * The request provide vas result
     */
    private Request_ProvideVasResult requestProvideVasResult = null;

    /**
     * The last received message during action.
     */
    private XmlNode lastReceivedMessage = null;

    //
    // Conditions
    //

    @Override
    public boolean conditionHasGuideUnattended() {
        // Guides are read from the terminal settings on every check, so a settings change affects
        // the next evaluation.
        return backend.getTerminal().getSettings().getGuides().contains(Guides.UNATTENDED);
    }

    @Override
    public boolean conditionHasPendingCloseReader() {
        // pendingRequest is an enum, so == compares exactly. While it is null, every pending check
        // is false.
        return (pendingRequest == RequestType.CLOSE_READER);
    }

    @Override
    public boolean conditionHasPendingOpenReader() {
        return (pendingRequest == RequestType.OPEN_READER);
    }

    @Override
    public boolean conditionHasPendingEjectCard() {
        return (pendingRequest == RequestType.EJECT_CARD);
    }

    @Override
    public boolean conditionHasPendingOpenMaintenanceWindow() {
        return (pendingRequest == RequestType.OPEN_MAINTENANCE_WINDOW);
    }

    @Override
    public boolean conditionHasPendingCloseMaintenanceWindow() {
        return (pendingRequest == RequestType.CLOSE_MAINTENANCE_WINDOW);
    }

    @Override
    public boolean conditionHasPendingActivateServiceMenu() {
        return (pendingRequest == RequestType.ACTIVATE_SERVICE_MENU);
    }

    @Override
    public boolean conditionHasGuideAdvancedRetail() {
        return backend.getTerminal().getSettings().getGuides().contains(Guides.ADVANCED_RETAIL);
    }

    @Override
    public boolean conditionHasGuideBanking() {
        return backend.getTerminal().getSettings().getGuides().contains(Guides.BANKING);
    }

    @Override
    public boolean conditionHasGuideValueAddedServices() {
        return backend.getTerminal().getSettings().getGuides().contains(Guides.VALUE_ADDED_SERVICES);
    }

    @Override
    public boolean conditionHasPendingBalanceInquiry() {
        return (pendingRequest == RequestType.BALANCE_INQUIRY);
    }

    //
    // Actions
    //

    @Override
    public void actionCloseReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionCloseReader");
        final Request_CloseReader msg = new Request_CloseReader();
        // Every request consumes a fresh sequence number before it is sent, so a failed send still
        // uses the number up. The notifications in this class take none.
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        // Armed after every outgoing message. The response handlers below do not arm it.
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionCloseReader");
    }

    @Override
    public void actionOpenReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionOpenReader");
        final Request_OpenReader msg = new Request_OpenReader();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionOpenReader");
    }

    @Override
    public void actionEjectCard()
            throws Exception {
        logger.entering(CLASS_NAME, "actionEjectCard");
        final Request_EjectCard msg = new Request_EjectCard();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionEjectCard");
    }

    @Override
    public void actionOpenMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionOpenMaintenanceWindow");
        final Request_OpenMaintenanceWindow msg = new Request_OpenMaintenanceWindow();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionOpenMaintenanceWindow");
    }

    @Override
    public void actionCloseMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionCloseMaintenanceWindow");
        final Request_CloseMaintenanceWindow msg = new Request_CloseMaintenanceWindow();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionCloseMaintenanceWindow");
    }

    @Override
    public void actionHoldCommit()
            throws Exception {
        logger.entering(CLASS_NAME, "actionHoldCommit");
        // Built fresh each time and sent without a sequence number, unlike the requests.
        backend.sendNotification(new Notification_HoldCommit());
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionHoldCommit");
    }

    @Override
    public void actionActivateServiceMenu()
            throws Exception {
        logger.entering(CLASS_NAME, "actionActivateServiceMenu");
        final Request_ActivateServiceMenu msg = new Request_ActivateServiceMenu();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionActivateServiceMenu");
    }

    @Override
    public void actionAmtAdjustment()
            throws Exception {
        logger.entering(CLASS_NAME, "actionAmtAdjustment");
        // Same take-and-clear as the staged requests: the field is emptied before sending, so a
        // staged notification is sent at most once even if sending fails.
        final Notification_AmtAdjustment notification = notificationAmtAdjustment;
        notificationAmtAdjustment = null;
        backend.sendNotification(notification);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionAmtAdjustment");
    }

    @Override
    public void actionChangeLanguage()
            throws Exception {
        logger.entering(CLASS_NAME, "actionChangeLanguage");
        final Notification_ChangeLanguage notification = notificationChangeLanguage;
        notificationChangeLanguage = null;
        backend.sendNotification(notification);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionChangeLanguage");
    }

    @Override
    public void actionProcessResponseCloseReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseCloseReader");
        // Each response handler reports completion with null as the first argument.
        backend.notifyCloseReaderCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseCloseReader");
    }

    @Override
    public void actionProcessResponseOpenReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseOpenReader");
        backend.notifyOpenReaderCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseOpenReader");
    }

    @Override
    public void actionProcessResponseEjectCard()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseEjectCard");
        backend.notifyEjectCardCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseEjectCard");
    }

    @Override
    public void actionProcessResponseOpenMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseOpenMaintenanceWindow");
        backend.notifyOpenMaintenanceWindowCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseOpenMaintenanceWindow");
    }

    @Override
    public void actionProcessResponseCloseMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseCloseMaintenanceWindow");
        backend.notifyCloseMaintenanceWindowCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseCloseMaintenanceWindow");
    }

    @Override
    public void actionProcessResponseActivateServiceMenu()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseActivateServiceMenu");
        backend.notifyActivateServiceMenuCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseActivateServiceMenu");
    }

    @Override
    public void actionSetPendingCloseReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingCloseReader");
        // Replaces any earlier pending type, so only one request can be pending at a time.
        pendingRequest = RequestType.CLOSE_READER;
        logger.exiting(CLASS_NAME, "actionSetPendingCloseReader");
    }

    @Override
    public void actionSetPendingOpenReader()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingOpenReader");
        pendingRequest = RequestType.OPEN_READER;
        logger.exiting(CLASS_NAME, "actionSetPendingOpenReader");
    }

    @Override
    public void actionSetPendingEjectCard()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingEjectCard");
        pendingRequest = RequestType.EJECT_CARD;
        logger.exiting(CLASS_NAME, "actionSetPendingEjectCard");
    }

    @Override
    public void actionSetPendingOpenMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingOpenMaintenanceWindow");
        pendingRequest = RequestType.OPEN_MAINTENANCE_WINDOW;
        logger.exiting(CLASS_NAME, "actionSetPendingOpenMaintenanceWindow");
    }

    @Override
    public void actionSetPendingCloseMaintenanceWindow()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingCloseMaintenanceWindow");
        pendingRequest = RequestType.CLOSE_MAINTENANCE_WINDOW;
        logger.exiting(CLASS_NAME, "actionSetPendingCloseMaintenanceWindow");
    }

    @Override
    public void actionSetPendingActivateServiceMenu()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingActivateServiceMenu");
        pendingRequest = RequestType.ACTIVATE_SERVICE_MENU;
        logger.exiting(CLASS_NAME, "actionSetPendingActivateServiceMenu");
    }

    @Override
    public void actionBalanceInquiry()
            throws Exception {
        logger.entering(CLASS_NAME, "actionBalanceInquiry");
        // The staged request is taken and its field cleared before sending, so each staged request
        // goes out at most once. If sending throws, the request is already gone and must be staged
        // again. The field must be set before this action runs, because the sequence number is set
        // on it directly.
        final Request_BalanceInquiry msg = requestBalanceInquiry;
        requestBalanceInquiry = null;
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionBalanceInquiry");
    }

    @Override
    public void actionProcessResponseBalanceInquiry()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseBalanceInquiry");
        // lastReceivedMessage must hold the balance inquiry response when this runs, because the
        // response is decoded from it.
        final Response_BalanceInquiry msg = new Response_BalanceInquiry(lastReceivedMessage);
        final BalanceInquiryResponse response = new BalanceInquiryResponse(
                ConvertSIXml2TimApi.convertAmountOrNull(msg.getAmountSaldo()),
                ConvertSIXml2TimApi.convertPrintDataOrNull(msg.getPrintData()),
                ConvertSIXml2TimApi.convertCardDataOrNull(msg.getCardData()),
                msg.getDisclaimer(),
                ConvertSIXml2TimApi.convertTransactionInformationOrNull(backend.getTerminalId(), msg.getTransactionInformation(), false, msg.getCardData())
        );
        // The completion carries the converted saldo, print data, card data, disclaimer and
        // transaction information in that constructor order.
        backend.notifyBalanceInquiryCompleted(null, response);
        logger.exiting(CLASS_NAME, "actionProcessResponseBalanceInquiry");
    }

    @Override
    public void actionSetPendingBalanceInquiry()
            throws Exception {
        logger.entering(CLASS_NAME, "actionSetPendingBalanceInquiry");
        pendingRequest = RequestType.BALANCE_INQUIRY;
        logger.exiting(CLASS_NAME, "actionSetPendingBalanceInquiry");
    }

    @Override
    public void actionLoyaltyData()
            throws Exception {
        logger.entering(CLASS_NAME, "actionLoyaltyData");
        final Request_LoyaltyData msg = requestLoyaltyData;
        // Same take-and-clear as actionBalanceInquiry. requestLoyaltyData must be staged before
        // this action runs.
        requestLoyaltyData = null;
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionLoyaltyData");
    }

    @Override
    public void actionProcessResponseLoyaltyData()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseLoyaltyData");
        // lastReceivedMessage must hold the loyalty data response when this runs. Only its card
        // data is passed on.
        final Response_LoyaltyData msg = new Response_LoyaltyData(lastReceivedMessage);
        backend.notifyLoyaltyDataCompleted(null, ConvertSIXml2TimApi.convertCardData(msg.getCardData()));
        logger.exiting(CLASS_NAME, "actionProcessResponseLoyaltyData");
    }

    @Override
    public void actionStartCheckout()
            throws Exception {
        logger.entering(CLASS_NAME, "actionStartCheckout");
        final Request_StartCheckout msg = new Request_StartCheckout();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionStartCheckout");
    }

    @Override
    public void actionProcessResponseStartCheckout()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseStartCheckout");
        // The instance is thrown away. Only its construction from lastReceivedMessage matters, and
        // if that constructor throws, notifyStartCheckoutCompleted is not reached.
        new Response_StartCheckout(lastReceivedMessage); // check
        backend.notifyStartCheckoutCompleted(null);
        logger.exiting(CLASS_NAME, "actionProcessResponseStartCheckout");
    }

    @Override
    public void actionFinishCheckout()
            throws Exception {
        logger.entering(CLASS_NAME, "actionFinishCheckout");
        final Request_FinishCheckout msg = new Request_FinishCheckout();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionFinishCheckout");
    }

    @Override
    public void actionProcessResponseFinishCheckout()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseFinishCheckout");
        // lastReceivedMessage must hold the finish checkout response when this runs. Only its
        // checkout information reaches the backend.
        final Response_FinishCheckout msg = new Response_FinishCheckout(lastReceivedMessage);
        backend.notifyFinishCheckoutCompleted(null, ConvertSIXml2TimApi.convertCheckoutInformation(msg.getVasCheckoutInformation()));
        logger.exiting(CLASS_NAME, "actionProcessResponseFinishCheckout");
    }

    @Override
    public void actionProvideLoyaltyBasket()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProvideLoyaltyBasket");
        final Request_ProvideLoyaltyBasket msg = requestProvideLoyaltyData;
        // Same take-and-clear as the other staged requests. The field must be set before this
        // action runs.
        requestProvideLoyaltyData = null;
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionProvideLoyaltyBasket");
    }

    @Override
    public void actionProvideVasResult()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProvideVasResult");
        final Request_ProvideVasResult msg = requestProvideVasResult;
        // Same take-and-clear as the other staged requests. The field must be set before this
        // action runs.
        requestProvideVasResult = null;
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionProvideVasResult");
    }

    @Override
    public void actionProcessResponseProvideLoyaltyBasket()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseProvideLoyaltyBasket");
        final Response_ProvideLoyaltyBasket msg = new Response_ProvideLoyaltyBasket(lastReceivedMessage);
        // convert
        final List loyaltyItemList = new ArrayList<>();
        // Items are converted one at a time in basket order, so the list keeps that order, and an
        // empty basket gives an empty list.
        for (final LoyaltyItem sixmlItem : msg.getLoyaltyBasket().getLoyaltyItem()) {
            loyaltyItemList.add(ConvertSIXml2TimApi.convertLoyaltyItem(sixmlItem));
        }
        backend.notifyProvideLoyaltyBasketCompleted(null, loyaltyItemList);
        logger.exiting(CLASS_NAME, "actionProcessResponseProvideLoyaltyBasket");
    }

    @Override
    public void actionProcessResponseProvideVasResult()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessResponseProvideVasResult");
        final Response_ProvideVasResult msg = new Response_ProvideVasResult(lastReceivedMessage);
        // The protocol enum is written out in full because the imported VasInfoListType is the API
        // type this conversion returns.
        final VasInfoListType listType = com.velneria.timapi.protocol.constants.sixml.VasInfoListType.convertIfValid(
                msg.getVasInformationList().getVasInfoListType());

        // Keyed by the converted info type, so if two entries share a type, the later one
        // overwrites the earlier. The map keeps no order from the list, and an empty list gives an
        // empty map.
        final Map vasInfo = new HashMap<>();
        for (final VasInformation info : msg.getVasInformationList().getVasInformation()) {
            vasInfo.put(VasInfoType.convert(info.getVasInfoType()), info.getValue());
        }

        backend.notifyProvideVasResultCompleted(null, new VasResult(listType, vasInfo));
        logger.exiting(CLASS_NAME, "actionProcessResponseProvideVasResult");
    }

    @Override
    public void actionProcessNotificationVasInfo()
            throws Exception {
        logger.entering(CLASS_NAME, "actionProcessNotificationVasInfo");
        final Notification_VasInfo msg = new Notification_VasInfo(lastReceivedMessage);
        // Uses the same checkout information conversion as the finish checkout response, so both
        // reach the backend in one form.
        backend.notifyVasInfo(ConvertSIXml2TimApi.convertCheckoutInformation(msg.getVasCheckoutInformation()));
        logger.exiting(CLASS_NAME, "actionProcessNotificationVasInfo");
    }

    @Override
    public boolean conditionHasGuideDialog() {
        return backend.getTerminal().getSettings().getGuides().contains(Guides.DIALOG);
    }

    @Override
    public boolean conditionHasPendingOpenDialogMode() {
        // Only compares the stored type. Which action handles the pending dialog request is
        // decided by the state machine.
        return (pendingRequest == RequestType.OPEN_DIALOG_MODE);
    }

    @Override
    public boolean conditionHasPendingCloseDialogMode() {
        return (pendingRequest == RequestType.CLOSE_DIALOG_MODE);
    }

    @Override
    public boolean conditionHasPendingShowSignatureCapture() {
        return (pendingRequest == RequestType.SHOW_SIGNATURE_CAPTURE);
    }

    @Override
    public boolean conditionHasPendingShowDialog() {
        return (pendingRequest == RequestType.SHOW_DIALOG);
    }

    @Override
    public boolean conditionHasPendingSendCardCommand() {
        return (pendingRequest == RequestType.SEND_CARD_COMMAND);
    }

    @Override
    public boolean conditionHasPendingPrintOnTerminal() {
        return (pendingRequest == RequestType.PRINT_ON_TERMINAL);
    }

    @Override
    public void actionOpenDialogMode()
            throws Exception {
        logger.entering(CLASS_NAME, "actionOpenDialogMode");
        final Request_OpenDialogMode msg = new Request_OpenDialogMode();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionOpenDialogMode");
    }

    @Override
    public void actionCloseDialogMode()
            throws Exception {
        logger.entering(CLASS_NAME, "actionCloseDialogMode");
        final Request_CloseDialogMode msg = new Request_CloseDialogMode();
        msg.setSequenceNumber(backend.consumeNextSequenceNumber());
        backend.sendMessage(msg);
        armKeepAliveTimer();
        logger.exiting(CLASS_NAME, "actionCloseDialogMode");
    }
}
