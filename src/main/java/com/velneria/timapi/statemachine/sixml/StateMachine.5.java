package com.velneria.timapi.statemachine.sixml;

import com.velneria.timapi.Amount;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.protocol.constants.sixml.Function;
import com.velneria.timapi.protocol.sixml.Response_AccountVerification;
import com.velneria.timapi.protocol.sixml.Response_ActivateCard;
import com.velneria.timapi.protocol.sixml.Response_AdjustReservation;
import com.velneria.timapi.protocol.sixml.Response_AuthorizeCredit;
import com.velneria.timapi.protocol.sixml.Response_AuthorizeDeposit;
import com.velneria.timapi.protocol.sixml.Response_CancelReservation;
import com.velneria.timapi.protocol.sixml.Response_CashAdvance;
import com.velneria.timapi.protocol.sixml.Response_CollectPoints;
import com.velneria.timapi.protocol.sixml.Response_Combined;
import com.velneria.timapi.protocol.sixml.Response_Credit;
import com.velneria.timapi.protocol.sixml.Response_DebtRecovery;
import com.velneria.timapi.protocol.sixml.Response_FinalizePurchase;
import com.velneria.timapi.protocol.sixml.Response_Funding;
import com.velneria.timapi.protocol.sixml.Response_Giro;
import com.velneria.timapi.protocol.sixml.Response_Load;
import com.velneria.timapi.protocol.sixml.Response_LoadVoucher;
import com.velneria.timapi.protocol.sixml.Response_PreAuthorization;
import com.velneria.timapi.protocol.sixml.Response_Purchase;
import com.velneria.timapi.protocol.sixml.Response_PurchaseForcedAcceptance;
import com.velneria.timapi.protocol.sixml.Response_PurchaseMailOrdered;
import com.velneria.timapi.protocol.sixml.Response_PurchasePhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Response_PurchasePhoneOrdered;
import com.velneria.timapi.protocol.sixml.Response_PurchaseReservation;
import com.velneria.timapi.protocol.sixml.Response_PurchaseReservationPhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Response_PurchaseWithCashback;
import com.velneria.timapi.protocol.sixml.Response_Refunding;
import com.velneria.timapi.protocol.sixml.Response_Reservation;
import com.velneria.timapi.protocol.sixml.Response_Reversal;
import com.velneria.timapi.protocol.sixml.Response_Unload;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.logging.Level;

// This part of the state machine handles the processing of a transaction response. It reads the
// last received message, builds the matching transaction response for each function type, and
// hands the result to the backend.
public class StateMachine extends AbstractContext {

    /**
     * The name of this class, used for logging.
     */
    public static final String CLASS_NAME = StateMachine.class.getCanonicalName();

    /**
     *  The used backend.
     */
    private final BackendSixml backend;

    /**
     * The last received message.
     */
    private XmlNode lastReceivedMessage = null;

    /**
     * Process the response message of a transaction.
     *
     * <p>
     * This is an action method.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void actionProcessResponseTransaction() throws Exception {
        // This is the action method for a received transaction response. On success the backend is
        // notified once with the built response. On failure the running request is failed, the
        // exception is rethrown, and the backend is never notified.
        logger.entering(CLASS_NAME, "actionProcessResponseTransaction");

        // Exactly one case assigns this. It is used after the try block, where the backend is
        // notified outside the catch. An exception thrown by that notification is therefore not
        // turned into API_INVALID_ANSWER, and it does not fail the running request.
        final TransactionResponse response;
        try {
            // The guides are read inside the try, so a failure to reach the terminal settings also
            // ends as API_INVALID_ANSWER. They only decide whether a tip is reported, in the
            // purchase and reservation purchase cases.
            final EnumSet<Guides> guides = getBackend().getTerminal().getSettings().getGuides();

            // create Response object (depends on function)
            String function = (String) lastReceivedMessage.getAttributes().get("Function");
            // If no message has been received yet, reading its attributes just above throws
            // NullPointerException. If withValue yields null, the switch itself throws
            // NullPointerException. In both cases the catch below reports an invalid answer rather
            // than passing the error on unreported.
            switch (Function.withValue(function)) {
            // Credit converts its amount with the OrNull variant, unlike most cases. It is also
            // one of the few cases that report a DCC amount, a disclaimer and a basket together.
            case CREDIT: {
                Response_Credit responseObject = new Response_Credit(lastReceivedMessage);
                // The TransactionResponse arguments are positional. Their order is: type, amount,
                // amountOther, amountDue, amountDcc, amountSaldo, transaction information, DCC
                // disclaimer, card data, print data, tip, additional info, basket and loyalty
                // cashback amount. Most of them are null in most cases, so a null in the wrong
                // position still compiles. Keep this order in every case.
                response = new TransactionResponse(
                        TransactionType.CREDIT,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        null,   // -> amountDue nicht bei Credit
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(),
                                responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null,   // -> amountTip nicht bei Credit
                        new HashMap<>(),
                        ConvertSIXml2TimApi.convertBasketOrNull(responseObject.getBasket()),
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            // Combined takes a mandatory amount via convertAmount and reports no DCC amount or
            // disclaimer. Only saldo, transaction information, card data and print data come along
            // with it.
            case COMBINED: {
                Response_Combined responseObject = new Response_Combined(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.COMBINED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        null,   // -> amountDue nicht bei Combined
                        null,   // -> amountDcc nicht bei Combined
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(),
                                responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,   // -> dccDisclaimer nicht bei Combined
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null,   // -> amountTip nicht bei Combined
                        new HashMap<>(),
                        null, // -> basket nicht bei Combined
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            // Giro maps exactly like combined, so keep the two in step.
            case GIRO: {
                Response_Giro responseObject = new Response_Giro(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.GIRO,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        null,   // -> amountDue nicht bei Giro
                        null,   // -> amountDcc nicht bei Giro
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(),
                                responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,   // -> dccDisclaimer nicht bei Giro
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null,   // -> amountTip nicht bei Giro
                        new HashMap<>(),
                        null, // -> basket nicht bei Giro
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            // No card data is converted. None is passed to the transaction information converter
            // either, which gets null in its place. Amount, print data and basket are the only
            // other fields filled.
            case FINALIZE_PURCHASE: {
                Response_FinalizePurchase responseObject = new Response_FinalizePurchase(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.FINALIZE_PURCHASE,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        null,   // -> amountDue nicht bei FinalizePurchase
                        null,   // -> amountDcc nicht bei FinalizePurchase
                        null,   // -> amountSaldo nicht bei FinalizePurchase
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(),
                                responseObject.getTransactionInformation(), true, null),
                        null,   // -> dccDisclaimer nicht bei FinalizePurchase
                        null,   // -> cardData  nicht bei FinalizePurchase
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null,   // -> amountTip nicht bei FinalizePurchase
                        new HashMap<>(),
                        ConvertSIXml2TimApi.convertBasketOrNull(responseObject.getBasket()),
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            // Purchase is the only case that fills the loyalty cashback amount. It is also one of
            // only two cases, with pre-authorization, that convert the message's additional info
            // list. Every other case passes an empty map or null.
            case PURCHASE: {
                Response_Purchase responseObject = new Response_Purchase(lastReceivedMessage);

                // the tip is only reported with the gastro guide
                Amount amountTip = null;
                // Without the GASTRO guide the tip field of the message is not even converted. A
                // tip there then neither appears in the response nor can make the conversion fail.
                if (guides.contains(Guides.GASTRO)) {
                    amountTip = ConvertSIXml2TimApi.convertAmountTipOrNull(responseObject.getAmountTip());
                }

                response = new TransactionResponse(
                        TransactionType.PURCHASE,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        amountTip,
                        ConvertSIXml2TimApi.convertAdditionalInfoOrEmpty(responseObject.getAdditionalInfoList()),
                        ConvertSIXml2TimApi.convertBasketOrNull(responseObject.getBasket()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getLoyaltyCashbackAmount())
                );
                break;
            }
            // The four purchase variants from here on map the same fields as purchase, but without
            // tip, basket, additional info and loyalty cashback. They differ only in the
            // transaction type, so keep them in step.
            case PURCHASE_FORCED_ACCEPTANCE: {
                Response_PurchaseForcedAcceptance responseObject = new Response_PurchaseForcedAcceptance(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.PURCHASE_FORCED_ACCEPTANCE,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<String, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case PURCHASE_PHONE_AUTHORIZED: {
                Response_PurchasePhoneAuthorized responseObject = new Response_PurchasePhoneAuthorized(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.PURCHASE_PHONE_AUTHORIZED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<String, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case PURCHASE_PHONE_ORDERED: {
                Response_PurchasePhoneOrdered responseObject = new Response_PurchasePhoneOrdered(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.PURCHASE_PHONE_ORDERED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<String, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            case PURCHASE_MAIL_ORDERED: {
                Response_PurchaseMailOrdered responseObject = new Response_PurchaseMailOrdered(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.PURCHASE_MAIL_ORDERED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<String, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            // Unlike purchase, no saldo is reported. The tip is only reported under the GASTRO
            // guide checked below.
            case PURCHASE_RESERVATION: {
                Response_PurchaseReservation responseObject = new Response_PurchaseReservation(lastReceivedMessage);

                Amount amountTip = null;
                // The tip follows the same GASTRO rule as purchase. Without the guide the
                // message's tip is ignored and left unconverted.
                if (guides.contains(Guides.GASTRO)) {
                    amountTip = ConvertSIXml2TimApi.convertAmountTipOrNull(responseObject.getAmountTip());
                }

                response = new TransactionResponse(
                        TransactionType.PURCHASE_RESERVATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,   // -> amountOther only bei purchaseWithCashback
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        null,   // -> amountSaldo nicht bei purchaseReservation
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        amountTip,
                        new HashMap<String, String>(),
                        null,   // -> basket only bei purchase
                        null    // -> loyaltyAmount only bei purchase
                );
                break;
            }
            // This is the only case that fills amountOther. It uses convertAmount, like the main
            // amount, rather than the OrNull variant.
            case PURCHASE_WITH_CASHBACK: {
                Response_PurchaseWithCashback responseObject = new Response_PurchaseWithCashback(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.PURCHASE_WITH_CASHBACK,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmountOther()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case PURCHASE_RESERVATION_PHONE_AUTHORIZED: {
                Response_PurchaseReservationPhoneAuthorized responseObject = new Response_PurchaseReservationPhoneAuthorized(lastReceivedMessage);

                Amount amountTip = null;
                // The tip follows the same GASTRO rule as purchase and purchase reservation.
                if (guides.contains(Guides.GASTRO)) {
                    amountTip = ConvertSIXml2TimApi.convertAmountTipOrNull(responseObject.getAmountTip());
                }

                // The two uncommented nulls below are amountOther and amountSaldo. Neither is
                // reported for this function.
                response = new TransactionResponse(
                        TransactionType.PURCHASE_RESERVATION_PHONE_AUTHORIZED,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        null,
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        amountTip,
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // Cash advance, activate card, funding and unload all use the purchase-style mapping
            // without tip, basket or loyalty cashback. Each one keeps amount due, the DCC fields
            // and saldo.
            case CASH_ADVANCE: {
                Response_CashAdvance responseObject = new Response_CashAdvance(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.CASH_ADVANCE,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // The saldo here goes through convertAmount instead of the OrNull variant. Additional
            // info is passed as null rather than an empty map. Users of the response must
            // therefore accept both null and empty for that field.
            case COLLECT_POINTS: {
                Response_CollectPoints responseObject = new Response_CollectPoints(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.COLLECT_POINTS,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        null, // no additional infos
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // This case is handled like collect points. The saldo goes through convertAmount, not
            // the OrNull variant, and additional info is null rather than an empty map.
            case LOAD_VOUCHER: {
                Response_LoadVoucher responseObject = new Response_LoadVoucher(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.LOAD_VOUCHER,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        null, // no additional infos
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // Debt recovery reports an amount due but no DCC fields. Additional info is null here,
            // not an empty map.
            case DEBT_RECOVERY: {
                Response_DebtRecovery responseObject = new Response_DebtRecovery(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.DEBT_RECOVERY,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        null, // no additional infos
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case ACTIVATE_CARD: {
                Response_ActivateCard responseObject = new Response_ActivateCard(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.ACTIVATE_CARD,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case FUNDING: {
                Response_Funding responseObject = new Response_Funding(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.FUNDING,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // The amount goes through the OrNull variant, as in credit, refunding and reversal. No
            // amount due is reported.
            case LOAD: {
                Response_Load responseObject = new Response_Load(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.LOAD,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // Refunding maps like load. The amount goes through the OrNull variant, and there is
            // no amount due, tip, basket or additional info.
            case REFUNDING: {
                Response_Refunding responseObject = new Response_Refunding(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.REFUNDING,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case UNLOAD: {
                Response_Unload responseObject = new Response_Unload(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.UNLOAD,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // Authorize credit and authorize deposit report amount, saldo, transaction
            // information, card data and print data. They report no amount due and no DCC fields.
            case AUTHORIZE_CREDIT: {
                Response_AuthorizeCredit responseObject = new Response_AuthorizeCredit(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.AUTHORIZE_CREDIT,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            case AUTHORIZE_DEPOSIT: {
                Response_AuthorizeDeposit responseObject = new Response_AuthorizeDeposit(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.AUTHORIZE_DEPOSIT,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // Adjust reservation reports no saldo, like the other reservation cases, but does keep
            // amount due and the DCC fields.
            case ADJUST_RESERVATION: {
                Response_AdjustReservation responseObject = new Response_AdjustReservation(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.ADJUST_RESERVATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        null, // no saldo
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // Like finalize purchase, no card data is converted or handed to the transaction
            // information converter. Only amount, transaction information and print data are
            // filled.
            case CANCEL_RESERVATION: {
                Response_CancelReservation responseObject = new Response_CancelReservation(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.CANCEL_RESERVATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        null, // no saldo
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, null),
                        null,  // no dcc disclaimer
                        null,   // no card data
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            // This is the only case that uses convertTransactionInformation instead of the OrNull
            // variant. Like purchase, it also converts the additional info list and the basket.
            case PRE_AUTHORIZATION: {
                Response_PreAuthorization responseObject = new Response_PreAuthorization(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.PRE_AUTHORIZATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformation(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        ConvertSIXml2TimApi.convertAdditionalInfoOrEmpty(responseObject.getAdditionalInfoList()),
                        ConvertSIXml2TimApi.convertBasketOrNull(responseObject.getBasket()),
                        null  // no cashback
                );
                break;
            }
            // Reservation maps like adjust reservation, with amount due and DCC but no saldo.
            case RESERVATION: {
                Response_Reservation responseObject = new Response_Reservation(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.RESERVATION,
                        ConvertSIXml2TimApi.convertAmount(responseObject.getAmount()),
                        null, // no amountOther
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountDue()),
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        null, // no saldo
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        responseObject.getDccDisclaimer(),
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null,   // no basket
                        null  // no cashback
                );
                break;
            }
            // Reversal passes null card data to the transaction information converter and reports
            // none. Its amount goes through the OrNull variant, while the DCC amount and
            // disclaimer are still taken over.
            case REVERSAL: {
                Response_Reversal responseObject = new Response_Reversal(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.REVERSAL,
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmount()),
                        null, // no amountOther
                        null, // no due
                        ConvertSIXml2TimApi.convertAmountDccOrNull(responseObject.getAmountDcc()),
                        ConvertSIXml2TimApi.convertAmountOrNull(responseObject.getAmountSaldo()),
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, null),
                        responseObject.getDccDisclaimer(),
                        null, // cardData nicht vorhanden
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        new HashMap<>(),
                        null,   // no basket
                        null  // no cashback
                );
                break;
            }
            // Account verification reports no amount of any kind. Only transaction information,
            // card data and print data are filled. Additional info is null rather than an empty
            // map.
            case ACCOUNT_VERIFICATION: {
                Response_AccountVerification responseObject = new Response_AccountVerification(lastReceivedMessage);
                response = new TransactionResponse(
                        TransactionType.ACCOUNT_VERIFICATION,
                        null, // no amount
                        null, // no amountOther
                        null, // no due
                        null, // no dcc
                        null, // no saldo
                        ConvertSIXml2TimApi.convertTransactionInformationOrNull(this.getBackend().getTerminalId(), responseObject.getTransactionInformation(), true, responseObject.getCardData()),
                        null,  // no dcc disclaimer
                        ConvertSIXml2TimApi.convertCardDataOrNull(responseObject.getCardData()),
                        ConvertSIXml2TimApi.convertPrintDataOrNull(responseObject.getPrintData()),
                        null, // no tip
                        null, // no additional infos
                        null, // no basket
                        null  // no cashback
                );
                break;
            }
            default:
                // This is reached for any function without a case above. The exception is caught
                // below and reported as an invalid answer. Throwing here also keeps the final
                // response definitely assigned after the switch. A new function therefore needs
                // its own case that assigns response and ends with break.
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            // Any failure while building the response fails the pending request with
            // API_INVALID_ANSWER before the exception goes any further. This covers an unknown
            // function, a missing message, or an error in a converter or response constructor. The
            // waiting caller therefore always gets a result, and the backend is never told a
            // transaction completed. Keep this call ahead of the rethrow.
            backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
            // The log keeps the original cause. The TimException handed to the backend carries
            // only the result code.
            logger.log(Level.SEVERE, "actionProcessResponseTransaction: exception", e);
            // The exception is rethrown so the state machine still sees the original failure after
            // the request has been failed.
            throw e;
        }

        // notify backend
        backend.notifyTransactionCompleted(null, response);

        // This is only reached after the response was built and handed to the backend. The failure
        // path leaves through the rethrow and is logged at SEVERE instead.
        logger.exiting(CLASS_NAME, "actionProcessResponseTransaction");
    }

}
