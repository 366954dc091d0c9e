/*
 * Builds fresh SIXml request and notification objects from the library's values and the terminal's
 * state, for the SIXml backend to send. Most methods take the Terminal and read its settings,
 * features, ECR entries or transaction data, create a new protocol object and copy fields across.
 * Enums are converted through the protocol constants' convert methods or their ordinals, amounts
 * through the convertAmount family, and byte arrays into hex strings. Every transaction type goes
 * through one private dispatcher, which picks a request class and attaches the ECR data and, for
 * some types, a reference built by createTransactionReference. The class holds no state, so calls
 * may come in any order.
 */
package com.velneria.timapi.statemachine.sixml;

import com.velneria.timapi.Amount;
import com.velneria.timapi.AmountDiscount;
import com.velneria.timapi.CommandRequest;
import com.velneria.timapi.ConversionHelper;
import com.velneria.timapi.EcrInfo;
import com.velneria.timapi.Features;
import com.velneria.timapi.LoyaltyCoupon;
import com.velneria.timapi.LoyaltyInformation;
import com.velneria.timapi.LoyaltyItem;
import com.velneria.timapi.ShowDialogRequest;
import com.velneria.timapi.ShowSignatureCaptureRequest;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionData;
import com.velneria.timapi.TransactionRequest;
import com.velneria.timapi.VasResult;
import com.velneria.timapi.backends.SixTransactionReference;
import com.velneria.timapi.constants.CounterType;
import com.velneria.timapi.constants.FunctionHint;
import com.velneria.timapi.constants.LoyaltyFunctionType;
import com.velneria.timapi.constants.MaintenanceType;
import com.velneria.timapi.constants.ProtocolLevel;
import com.velneria.timapi.constants.ReceiptRequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.SettingType;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.constants.VasInfoType;
import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.constants.sixml.EcrInfoType;
import com.velneria.timapi.protocol.constants.sixml.Function;
import com.velneria.timapi.protocol.constants.sixml.ImageFileFormat;
import com.velneria.timapi.protocol.constants.sixml.OptionType;
import com.velneria.timapi.protocol.sixml.AmountOther;
import com.velneria.timapi.protocol.sixml.AmountTip;
import com.velneria.timapi.protocol.sixml.AmountTotal;
import com.velneria.timapi.protocol.sixml.CommandRequestList;
import com.velneria.timapi.protocol.sixml.EcrData;
import com.velneria.timapi.protocol.sixml.LoyaltyBasket;
import com.velneria.timapi.protocol.sixml.LoyaltyCouponList;
import com.velneria.timapi.protocol.sixml.LoyaltyInformationList;
import com.velneria.timapi.protocol.sixml.Notification_AmtAdjustment;
import com.velneria.timapi.protocol.sixml.Notification_Cancel;
import com.velneria.timapi.protocol.sixml.Notification_ChangeLanguage;
import com.velneria.timapi.protocol.sixml.ProtocolOption;
import com.velneria.timapi.protocol.sixml.ProtocolOptionList;
import com.velneria.timapi.protocol.sixml.Request_AccountVerification;
import com.velneria.timapi.protocol.sixml.Request_ActivateCard;
import com.velneria.timapi.protocol.sixml.Request_AdjustReservation;
import com.velneria.timapi.protocol.sixml.Request_AuthorizeCredit;
import com.velneria.timapi.protocol.sixml.Request_AuthorizeDeposit;
import com.velneria.timapi.protocol.sixml.Request_BalanceInquiry;
import com.velneria.timapi.protocol.sixml.Request_CancelReservation;
import com.velneria.timapi.protocol.sixml.Request_CashAdvance;
import com.velneria.timapi.protocol.sixml.Request_ChangeSettings;
import com.velneria.timapi.protocol.sixml.Request_CollectPoints;
import com.velneria.timapi.protocol.sixml.Request_Combined;
import com.velneria.timapi.protocol.sixml.Request_Commit;
import com.velneria.timapi.protocol.sixml.Request_CounterRequest;
import com.velneria.timapi.protocol.sixml.Request_Credit;
import com.velneria.timapi.protocol.sixml.Request_DebtRecovery;
import com.velneria.timapi.protocol.sixml.Request_DeviceMaintenance;
import com.velneria.timapi.protocol.sixml.Request_FinalizePurchase;
import com.velneria.timapi.protocol.sixml.Request_Funding;
import com.velneria.timapi.protocol.sixml.Request_Giro;
import com.velneria.timapi.protocol.sixml.Request_InitTransaction;
import com.velneria.timapi.protocol.sixml.Request_Load;
import com.velneria.timapi.protocol.sixml.Request_LoadVoucher;
import com.velneria.timapi.protocol.sixml.Request_Login;
import com.velneria.timapi.protocol.sixml.Request_LoyaltyData;
import com.velneria.timapi.protocol.sixml.Request_PreAuthorization;
import com.velneria.timapi.protocol.sixml.Request_PrintOnTerminal;
import com.velneria.timapi.protocol.sixml.Request_ProvideLoyaltyBasket;
import com.velneria.timapi.protocol.sixml.Request_ProvideVasResult;
import com.velneria.timapi.protocol.sixml.Request_Purchase;
import com.velneria.timapi.protocol.sixml.Request_PurchaseForcedAcceptance;
import com.velneria.timapi.protocol.sixml.Request_PurchaseMailOrdered;
import com.velneria.timapi.protocol.sixml.Request_PurchasePhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Request_PurchasePhoneOrdered;
import com.velneria.timapi.protocol.sixml.Request_PurchaseReservation;
import com.velneria.timapi.protocol.sixml.Request_PurchaseReservationPhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Request_PurchaseWithCashback;
import com.velneria.timapi.protocol.sixml.Request_ReceiptRequest;
import com.velneria.timapi.protocol.sixml.Request_Reconciliation;
import com.velneria.timapi.protocol.sixml.Request_Refunding;
import com.velneria.timapi.protocol.sixml.Request_Reservation;
import com.velneria.timapi.protocol.sixml.Request_Reversal;
import com.velneria.timapi.protocol.sixml.Request_SendCardCommand;
import com.velneria.timapi.protocol.sixml.Request_ShowDialog;
import com.velneria.timapi.protocol.sixml.Request_ShowSignatureCapture;
import com.velneria.timapi.protocol.sixml.Request_Unload;
import com.velneria.timapi.protocol.sixml.Setting;
import com.velneria.timapi.protocol.sixml.SettingsList;
import com.velneria.timapi.protocol.sixml.TransactionInformation;
import com.velneria.timapi.protocol.sixml.VasInformation;
import com.velneria.timapi.protocol.sixml.VasInformationList;

import java.util.List;
import java.util.Map;

/**
 * Utility class to convert from the library's representation to SIXml representation
 * of various objects: the requests and notifications the SIXml backend stages.
 *
 */
public final class ConvertTimApi2SIXml {

	/**
	 * Constructor.
	 */
	private ConvertTimApi2SIXml() {
		/* intentionally empty */
	}

	/**
	 * Create the login request from the terminal settings. The protocol level option carries the
	 * configured level until the feature request answer replaces it with the negotiated one.
	 */
	public static Request_Login createLoginRequest(final Terminal terminal) {
		// Options are appended in a fixed order: protocol level first, then auto commit, then
		// persistent state.
		final ProtocolOptionList options = new ProtocolOptionList();
		// The library level is converted to its SIXml number and formatted as a plain decimal
		// string.
		options.getProtocolOption().add(createProtocolOption(OptionType.SIXML_PROTOCOL_LEVEL.value,
				String.format("%d", com.velneria.timapi.protocol.constants.sixml.ProtocolLevel.convert(terminal.getSettings().getProtocolLevel()))));
		// Boolean settings go out as "1" or "0"; for example, autoCommit true gives the option
		// value "1".
		options.getProtocolOption().add(createProtocolOption(OptionType.SIXML_AUTO_COMMIT.value,
				terminal.getSettings().isAutoCommit() ? "1" : "0"));
		options.getProtocolOption().add(createProtocolOption(OptionType.SIXML_PERSISTENT_STATE.value,
				terminal.getSettings().isPersistentState() ? "1" : "0"));

		final Request_Login request = new Request_Login();
		request.setProtocolOptionList(options);
		return request;
	}

	/**
	 * Shared by the login request so that each option is a type string paired with a value string.
	 */
	private static ProtocolOption createProtocolOption(final String optionType, final String value) {
		final ProtocolOption option = new ProtocolOption();
		option.setOptionType(optionType);
		option.setValue(value);
		return option;
	}

	/**
	 * Find the highest protocol level the terminal reports that is not above the configured one.
	 *
	 * @return the level, or 0 if the terminal reports none of them (or no features at all).
	 */
	public static int findMatchingProtocolLevel(final Terminal terminal) {
		// Without features there are no reported levels to match, so 0 is returned rather than the
		// configured level.
		final Features features = terminal.getFeatures();
		if (features == null) {
			return 0;
		}
		final int configured = com.velneria.timapi.protocol.constants.sixml.ProtocolLevel.convert(terminal.getSettings().getProtocolLevel());
		// The search starts at 0, so a terminal that lists only levels above the configured one
		// also yields 0. For example, with configured level 3 and reported levels 1, 2 and 4,
		// level 4 is skipped and 2 is returned. The order of the reported list does not matter.
		int highest = 0;
		for (final ProtocolLevel level : features.getSixml().getProtocolLevels()) {
			final int value = com.velneria.timapi.protocol.constants.sixml.ProtocolLevel.convert(level);
			if (value <= configured && value > highest) {
				highest = value;
			}
		}
		return highest;
	}

	/**
	 * Convert an amount of the library to a SIXml amount (null allowed). The overloads below convert the
	 * same way into the other amount elements.
	 */
	public static com.velneria.timapi.protocol.sixml.Amount convertAmount(final Amount in) {
		// A null input gives a null output, so callers can pass optional amounts straight into
		// setters and leave the element unset.
		if (in == null) {
			return null;
		}
		final com.velneria.timapi.protocol.sixml.Amount out = new com.velneria.timapi.protocol.sixml.Amount();
		out.setValue(in.getValue());
		// Only the currency's code is sent, and the exponent is widened to long. The value is not
		// scaled: a value of 1250 with exponent 2 goes out as 1250 and 2.
		out.setCurrency(in.getCurrency().getCode());
		out.setExponent((long) in.getExponent());
		return out;
	}

	/**
	 * Same null handling and field mapping as convertAmount, but into the tip element.
	 */
	public static AmountTip convertAmountTip(final Amount in) {
		if (in == null) {
			return null;
		}
		final AmountTip out = new AmountTip();
		out.setValue(in.getValue());
		out.setCurrency(in.getCurrency().getCode());
		out.setExponent((long) in.getExponent());
		return out;
	}

	/**
	 * Same mapping into the other-amount element, which carries the cashback of a purchase with
	 * cashback.
	 */
	public static AmountOther convertAmountOther(final Amount in) {
		if (in == null) {
			return null;
		}
		final AmountOther out = new AmountOther();
		out.setValue(in.getValue());
		out.setCurrency(in.getCurrency().getCode());
		out.setExponent((long) in.getExponent());
		return out;
	}

	/**
	 * Same mapping into the total-amount element, which the loyalty basket items use.
	 */
	public static AmountTotal convertAmountTotal(final Amount in) {
		if (in == null) {
			return null;
		}
		final AmountTotal out = new AmountTotal();
		out.setValue(in.getValue());
		out.setCurrency(in.getCurrency().getCode());
		out.setExponent((long) in.getExponent());
		return out;
	}

	/**
	 * Maps the discount the same way as an amount and adds its discount id.
	 */
	public static com.velneria.timapi.protocol.sixml.AmountDiscount convertAmountDiscount(final AmountDiscount in) {
		if (in == null) {
			return null;
		}
		final com.velneria.timapi.protocol.sixml.AmountDiscount out = new com.velneria.timapi.protocol.sixml.AmountDiscount();
		out.setValue(in.getValue());
		out.setCurrency(in.getCurrency().getCode());
		out.setExponent((long) in.getExponent());
		out.setDiscountId(in.getDiscountId());
		return out;
	}

	/**
	 * Convert the ECR information of the terminal, the same way actionSystemInformation does.
	 *
	 * @return the ECR data, or null if the terminal has no ECR entries.
	 */
	public static EcrData createEcrData(final Terminal terminal) {
		// An empty list returns null instead of an empty EcrData, so requests leave the ECR
		// element unset.
		if (terminal.getEcrData().isEmpty()) {
			return null;
		}
		final EcrData ecrData = new EcrData();
		// One protocol EcrInfo is added per entry, in list order. Only the type is converted,
		// through EcrInfoType.convert; the other fields are copied as they are.
		for (final EcrInfo info : terminal.getEcrData()) {
			final com.velneria.timapi.protocol.sixml.EcrInfo out = new com.velneria.timapi.protocol.sixml.EcrInfo();
			out.setEcrInfoArchitecture(info.getArchitecture());
			out.setEcrInfoManufacturerName(info.getManufacturerName());
			out.setEcrInfoName(info.getName());
			out.setEcrInfoSerialNumber(info.getSerialNumber());
			out.setEcrInfoType(EcrInfoType.convert(info.getType()));
			out.setEcrInfoVers(info.getVersion());
			out.setIntegratorSolution(info.getIntegratorSolution());
			out.setRemoteIp(info.getRemoteIp());
			ecrData.getEcrInfo().add(out);
		}
		return ecrData;
	}

	/**
	 * Create the reference to an earlier transaction from the SixTrxRefNum of the transaction data
	 * (null allowed). This inverts ConvertSIXml2TimApi: a terminal reference is "00" followed by
	 * the reference, an acquirer reference "01", the acquirer id in 11 digits and the reference.
	 *
	 * @return the reference, or null if the data holds none.
	 * @throws IllegalArgumentException if SixTrxRefNum is not a SIX transaction reference.
	 */
	public static TransactionInformation createTransactionReference(final TransactionData in) {
		// Returning null here lets the transaction builders pass the result straight to
		// setTransactionInformation, so no reference element is sent.
		if (in == null || in.getSixTrxRefNum() == null) {
			return null;
		}
		// Parsing is left to SixTransactionReference; any exception it throws propagates to the
		// caller unchanged.
		final SixTransactionReference ref = new SixTransactionReference(in.getSixTrxRefNum());
		final TransactionInformation out = new TransactionInformation();
		// Only REFTYPE_TID_SEQ_CNT produces a terminal reference; every other reference type is
		// encoded as an acquirer reference.
		if (ref.getReferenceType() == SixTransactionReference.ReferenceType.REFTYPE_TID_SEQ_CNT) {
			out.setTrmTransRef("00" + ref.getReference());
		} else {
			// Example: acquirer id 42 and reference "ABC" give "0100000000042ABC". That is "01",
			// then 42 zero-padded to 11 digits, then the reference.
			out.setAcqTransRef(String.format("01%011d%s", ref.getAcquirerId(), ref.getReference()));
		}
		// The acquirer id is set for either reference type whenever it is nonzero. Zero is treated
		// as absent and leaves AcqId unset.
		if (ref.getAcquirerId() != 0) {
			out.setAcqId((long) ref.getAcquirerId());
		}
		return out;
	}

	/**
	 * Create the transaction request for a transaction request object. Its transaction data
	 * supplies the reference to an earlier transaction.
	 */
	public static SixmlMessage createTransactionRequest(final Terminal terminal, final TransactionType type,
			final TransactionRequest request) throws TimException {
		// Tip and cashback are passed as null, so they are never sent on this path. The reference
		// comes from the request's own transaction data, not from the terminal's.
		return createTransactionRequest(terminal, type, request.getAmount(), null, null, request.getTransactionData());
	}

	/**
	 * Create the transaction request for an amount with optional tip and cashback. The terminal's
	 * transaction data supplies the reference to an earlier transaction.
	 */
	public static SixmlMessage createTransactionRequest(final Terminal terminal, final TransactionType type,
			final Amount amount, final Amount amountTip, final Amount amountOther) throws TimException {
		// If the terminal's transaction data holds no SixTrxRefNum, the types that take a
		// reference are sent without TransactionInformation.
		return createTransactionRequest(terminal, type, amount, amountTip, amountOther, terminal.getTransactionData());
	}

	/**
	 * One request class per transaction type. The tip goes only into the types that carry one, the
	 * cashback only into purchase with cashback, and the reference only into the types that act on
	 * an earlier transaction.
	 *
	 * @throws TimException API_FUNCTION_DISALLOWED for a type without SIXml request.
	 */
	private static SixmlMessage createTransactionRequest(final Terminal terminal, final TransactionType type,
			final Amount amount, final Amount amountTip, final Amount amountOther, final TransactionData data)
			throws TimException {
		// Amount and ECR data are converted once before dispatch and shared by every branch. A
		// null amount produces a request without an amount element. Both conversions run even when
		// the type ends in the default branch.
		final com.velneria.timapi.protocol.sixml.Amount a = convertAmount(amount);
		final EcrData e = createEcrData(terminal);
		// A reference is attached only for REVERSAL, FINALIZE_PURCHASE, ADJUST_RESERVATION,
		// CANCEL_RESERVATION, PURCHASE_RESERVATION and PURCHASE_RESERVATION_PHONE_AUTHORIZED. A
		// tip is attached only for PURCHASE and the two PURCHASE_RESERVATION types. A new
		// TransactionType needs its own case here; otherwise callers get API_FUNCTION_DISALLOWED.
		switch (type) {
		case PURCHASE: {
			final Request_Purchase r = new Request_Purchase();
			r.setAmount(a); r.setAmountTip(convertAmountTip(amountTip)); r.setEcrData(e);
			return r;
		}
		case CREDIT: {
			final Request_Credit r = new Request_Credit();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case REVERSAL: {
			final Request_Reversal r = new Request_Reversal();
			// A reversal carries both the amount and the reference to the transaction it reverses.
			r.setAmount(a); r.setTransactionInformation(createTransactionReference(data)); r.setEcrData(e);
			return r;
		}
		case PRE_AUTHORIZATION: {
			final Request_PreAuthorization r = new Request_PreAuthorization();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case FINALIZE_PURCHASE: {
			final Request_FinalizePurchase r = new Request_FinalizePurchase();
			r.setAmount(a); r.setTransactionInformation(createTransactionReference(data)); r.setEcrData(e);
			return r;
		}
		case PURCHASE_FORCED_ACCEPTANCE: {
			final Request_PurchaseForcedAcceptance r = new Request_PurchaseForcedAcceptance();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case CASH_ADVANCE: {
			final Request_CashAdvance r = new Request_CashAdvance();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case PURCHASE_WITH_CASHBACK: {
			final Request_PurchaseWithCashback r = new Request_PurchaseWithCashback();
			// The other amount is the only place cashback is sent; a null cashback leaves the
			// element unset.
			r.setAmount(a); r.setAmountOther(convertAmountOther(amountOther)); r.setEcrData(e);
			return r;
		}
		case PURCHASE_PHONE_AUTHORIZED: {
			final Request_PurchasePhoneAuthorized r = new Request_PurchasePhoneAuthorized();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case RESERVATION: {
			final Request_Reservation r = new Request_Reservation();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case ADJUST_RESERVATION: {
			final Request_AdjustReservation r = new Request_AdjustReservation();
			r.setAmount(a); r.setTransactionInformation(createTransactionReference(data)); r.setEcrData(e);
			return r;
		}
		case CANCEL_RESERVATION: {
			final Request_CancelReservation r = new Request_CancelReservation();
			r.setAmount(a); r.setTransactionInformation(createTransactionReference(data)); r.setEcrData(e);
			return r;
		}
		case PURCHASE_RESERVATION: {
			final Request_PurchaseReservation r = new Request_PurchaseReservation();
			// Tip and reference are both attached; either may be null and is then left unset.
			r.setAmount(a); r.setAmountTip(convertAmountTip(amountTip));
			r.setTransactionInformation(createTransactionReference(data)); r.setEcrData(e);
			return r;
		}
		case PURCHASE_RESERVATION_PHONE_AUTHORIZED: {
			final Request_PurchaseReservationPhoneAuthorized r = new Request_PurchaseReservationPhoneAuthorized();
			r.setAmount(a); r.setAmountTip(convertAmountTip(amountTip));
			r.setTransactionInformation(createTransactionReference(data)); r.setEcrData(e);
			return r;
		}
		case GIRO: {
			final Request_Giro r = new Request_Giro();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case COMBINED: {
			final Request_Combined r = new Request_Combined();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case AUTHORIZE_CREDIT: {
			final Request_AuthorizeCredit r = new Request_AuthorizeCredit();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case AUTHORIZE_DEPOSIT: {
			final Request_AuthorizeDeposit r = new Request_AuthorizeDeposit();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case LOAD_VOUCHER: {
			final Request_LoadVoucher r = new Request_LoadVoucher();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case COLLECT_POINTS: {
			final Request_CollectPoints r = new Request_CollectPoints();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case PURCHASE_PHONE_ORDERED: {
			final Request_PurchasePhoneOrdered r = new Request_PurchasePhoneOrdered();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case PURCHASE_MAIL_ORDERED: {
			final Request_PurchaseMailOrdered r = new Request_PurchaseMailOrdered();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case DEBT_RECOVERY: {
			final Request_DebtRecovery r = new Request_DebtRecovery();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case ACCOUNT_VERIFICATION: {
			final Request_AccountVerification r = new Request_AccountVerification();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case LOAD: {
			final Request_Load r = new Request_Load();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case UNLOAD: {
			final Request_Unload r = new Request_Unload();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case FUNDING: {
			final Request_Funding r = new Request_Funding();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case REFUNDING: {
			final Request_Refunding r = new Request_Refunding();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		case ACTIVATE_CARD: {
			final Request_ActivateCard r = new Request_ActivateCard();
			r.setAmount(a); r.setEcrData(e);
			return r;
		}
		// Any type without a case ends here. Nothing is returned, so the caller has no message to
		// send.
		default:
			throw new TimException(ResultCode.API_FUNCTION_DISALLOWED);
		}
	}

	public static Request_BalanceInquiry createBalanceInquiryRequest(final Terminal terminal) {
		// The request carries no fields, so the terminal argument is not read.
		return new Request_BalanceInquiry();
	}

	public static Request_Reconciliation createReconciliationRequest(final Terminal terminal) {
		return new Request_Reconciliation();
	}

	/**
	 * Create a commit request, with the amount to commit (null for the full amount).
	 */
	public static Request_Commit createCommitRequest(final Terminal terminal, final Amount amount) {
		// A null amount converts to null and leaves the amount element unset.
		final Request_Commit request = new Request_Commit();
		request.setAmount(convertAmount(amount));
		return request;
	}

	/**
	 * Create an init transaction request, with the dialog to show on the terminal (null allowed).
	 * The function hint is sent as the function of the same name, the dialog's resource id as its
	 * ordinal.
	 */
	public static Request_InitTransaction createInitTransactionRequest(final Terminal terminal, final boolean useColdStartVA,
			final Amount amount, final FunctionHint functionHint, final ShowDialogRequest showDialogRequest) {
		final Request_InitTransaction request = new Request_InitTransaction();
		// The cold start flag is copied as given.
		request.setColdStartVA(useColdStartVA);
		request.setAmount(convertAmount(amount));
		if (functionHint != null) {
			// The hint is mapped by constant name rather than by a convert method. Enum.valueOf
			// throws IllegalArgumentException if Function has no constant of the same name, so a
			// renamed FunctionHint constant needs a matching Function constant. The Function's
			// value field is what goes on the wire.
			request.setFunctionHint(Function.valueOf(functionHint.name()).value);
		}
		// Without a dialog request, resource id, language and timeout all stay unset.
		if (showDialogRequest != null) {
			if (showDialogRequest.getResourceId() != null) {
				// Sending the ordinal ties the wire value to the declaration order of the resource
				// id enum. Reordering or inserting its constants changes what the terminal
				// receives.
				request.setResourceId((long) showDialogRequest.getResourceId().ordinal());
			}
			request.setLanguage(showDialogRequest.getLanguage());
			request.setTimeout((long) showDialogRequest.getTimeout());
		}
		return request;
	}

	/**
	 * Create a show dialog request. The resource id is sent as its ordinal.
	 */
	public static Request_ShowDialog createShowDialogRequest(final Terminal terminal, final ShowDialogRequest in) {
		final Request_ShowDialog request = new Request_ShowDialog();
		// The request object is dereferenced and must not be null. A null resource id leaves only
		// that field unset; language and timeout are written in every case.
		if (in.getResourceId() != null) {
			request.setResourceId((long) in.getResourceId().ordinal());
		}
		request.setLanguage(in.getLanguage());
		request.setTimeout((long) in.getTimeout());
		return request;
	}

	public static Request_ShowSignatureCapture createShowSignatureCaptureRequest(final Terminal terminal,
			final ShowSignatureCaptureRequest in) {
		final Request_ShowSignatureCapture request = new Request_ShowSignatureCapture();
		// A null image format is omitted. Width, height and timeout are always written, widened to
		// long.
		if (in.getImageFileFormat() != null) {
			request.setImageFileFormat(ImageFileFormat.convert(in.getImageFileFormat()));
		}
		request.setImageWidth((long) in.getImageWidth());
		request.setImageHeight((long) in.getImageHeight());
		request.setTimeout((long) in.getTimeout());
		return request;
	}

	/**
	 * Create a send card command request. Commands keep input order; the card command bytes are
	 * sent as hex string.
	 */
	public static Request_SendCardCommand createSendCardCommandRequest(final Terminal terminal, final List<CommandRequest> in) {
		final CommandRequestList list = new CommandRequestList();
		// The list must not be null; an empty list gives an empty CommandRequestList. Each order
		// number is copied from its command, not derived from its position in the list.
		for (final CommandRequest command : in) {
			final com.velneria.timapi.protocol.sixml.CommandRequest out = new com.velneria.timapi.protocol.sixml.CommandRequest();
			out.setOrderNumber((long) command.getOrderNumber());
			// ConversionHelper.byteToHexString turns the command bytes into the string the
			// protocol field expects.
			out.setCardCommand(ConversionHelper.byteToHexString(command.getCardCommand()));
			list.getCommandRequest().add(out);
		}
		final Request_SendCardCommand request = new Request_SendCardCommand();
		request.setCommandRequestList(list);
		return request;
	}

	/**
	 * The text is copied unchanged, null included.
	 */
	public static Request_PrintOnTerminal createPrintOnTerminalRequest(final Terminal terminal, final String text) {
		final Request_PrintOnTerminal request = new Request_PrintOnTerminal();
		request.setText(text);
		return request;
	}

	/**
	 * Create a change settings request, one setting per map entry.
	 */
	public static Request_ChangeSettings createChangeSettingsRequest(final Terminal terminal, final Map<SettingType, String> in) {
		final SettingsList list = new SettingsList();
		// Settings follow the map's iteration order. The map allows one value per key, so no
		// setting type appears twice. An empty map sends an empty SettingsList.
		for (final Map.Entry<SettingType, String> entry : in.entrySet()) {
			final Setting setting = new Setting();
			setting.setSettingType(com.velneria.timapi.protocol.constants.sixml.SettingType.convert(entry.getKey()));
			setting.setValue(entry.getValue());
			list.getSetting().add(setting);
		}
		final Request_ChangeSettings request = new Request_ChangeSettings();
		request.setSettingsList(list);
		return request;
	}

	public static Request_CounterRequest createCounterRequest(final Terminal terminal, final CounterType counterType) {
		final Request_CounterRequest request = new Request_CounterRequest();
		// The counter type is translated by the SIXml CounterType.convert, not by ordinal.
		request.setCounterType(com.velneria.timapi.protocol.constants.sixml.CounterType.convert(counterType));
		return request;
	}

	/**
	 * Create a receipt request. The receipt request type is sent as its ordinal.
	 */
	public static Request_ReceiptRequest createReceiptRequest(final Terminal terminal, final ReceiptRequestType receiptRequestType) {
		final Request_ReceiptRequest request = new Request_ReceiptRequest();
		// Like the resource id, the ordinal makes the wire value depend on the declaration order
		// of ReceiptRequestType.
		request.setReceiptRequestType((long) receiptRequestType.ordinal());
		return request;
	}

	/**
	 * Create a device maintenance request. The maintenance type is sent as its ordinal.
	 */
	public static Request_DeviceMaintenance createDeviceMaintenanceRequest(final Terminal terminal, final MaintenanceType maintenanceType) {
		final Request_DeviceMaintenance request = new Request_DeviceMaintenance();
		// The wire value depends on the declaration order of MaintenanceType's constants.
		request.setMaintenanceType((long) maintenanceType.ordinal());
		return request;
	}

	/**
	 * Optional parts are omitted when null. The id text and the no-tap flag are written as given.
	 */
	public static Request_LoyaltyData createLoyaltyDataRequest(final Terminal terminal, final LoyaltyFunctionType type, final String idText,
			final byte[] omniPayData, final boolean omniPayNoTapToGo) {
		final Request_LoyaltyData request = new Request_LoyaltyData();
		if (type != null) {
			request.setLoyaltyFunctionType(com.velneria.timapi.protocol.constants.sixml.LoyaltyFunctionType.convert(type));
		}
		request.setIdText(idText);
		// Omni pay bytes are hex-encoded only when present; a null array leaves the field unset.
		if (omniPayData != null) {
			request.setOmniPayData(ConversionHelper.byteToHexString(omniPayData));
		}
		request.setOmniPayNoTapToGo(omniPayNoTapToGo);
		return request;
	}

	/**
	 * Create a provide loyalty basket request. Items keep input order.
	 */
	public static Request_ProvideLoyaltyBasket createProvideLoyaltyBasketRequest(final Terminal terminal, final List<LoyaltyItem> in) {
		final LoyaltyBasket basket = new LoyaltyBasket();
		// The item list must not be null. Each item maps its amounts through convertAmount and
		// convertAmountTotal, so null amounts leave those elements unset.
		for (final LoyaltyItem item : in) {
			final com.velneria.timapi.protocol.sixml.LoyaltyItem out = new com.velneria.timapi.protocol.sixml.LoyaltyItem();
			out.setItemId(item.getItemId());
			out.setProdDescription(item.getProdDescription());
			out.setAmount(convertAmount(item.getAmount()));
			out.setAmountTotal(convertAmountTotal(item.getAmountTotal()));
			// A quantity element is built only when the item has one. Quantity and exponent are
			// widened to long and the type is copied as it is.
			if (item.getItemQuantity() != null) {
				final com.velneria.timapi.protocol.sixml.ItemQuantity quantity = new com.velneria.timapi.protocol.sixml.ItemQuantity();
				quantity.setValue((long) item.getItemQuantity().getQuantity());
				quantity.setExponent((long) item.getItemQuantity().getExponent());
				quantity.setItemQuantityType(item.getItemQuantity().getType());
				out.setItemQuantity(quantity);
			}
			basket.getLoyaltyItem().add(out);
		}
		final Request_ProvideLoyaltyBasket request = new Request_ProvideLoyaltyBasket();
		request.setLoyaltyBasket(basket);
		return request;
	}

	public static Request_ProvideVasResult createProvideVasResultRequest(final Terminal terminal, final VasResult in) {
		final VasInformationList list = new VasInformationList();
		// A null list type is omitted rather than converted.
		if (in.getVasInfoListType() != null) {
			list.setVasInfoListType(com.velneria.timapi.protocol.constants.sixml.VasInfoListType.convert(in.getVasInfoListType()));
		}
		// With a null map the request still carries a VasInformationList, just with no entries.
		// Entries follow the map's iteration order.
		if (in.getVasInformation() != null) {
			for (final Map.Entry<VasInfoType, String> entry : in.getVasInformation().entrySet()) {
				final VasInformation info = new VasInformation();
				info.setVasInfoType(com.velneria.timapi.protocol.constants.sixml.VasInfoType.convert(entry.getKey()));
				info.setValue(entry.getValue());
				list.getVasInformation().add(info);
			}
		}
		final Request_ProvideVasResult request = new Request_ProvideVasResult();
		request.setVasInformationList(list);
		return request;
	}

	/**
	 * Both flags are copied verbatim into the notification.
	 */
	public static Notification_Cancel createCancelNotification(final Terminal terminal, final boolean ncType, final boolean withCancel) {
		final Notification_Cancel notification = new Notification_Cancel();
		notification.setNCType(ncType);
		notification.setWithCancel(withCancel);
		return notification;
	}

	/**
	 * The language string is copied unchanged.
	 */
	public static Notification_ChangeLanguage createChangeLanguageNotification(final Terminal terminal, final String language) {
		final Notification_ChangeLanguage notification = new Notification_ChangeLanguage();
		notification.setLanguage(language);
		return notification;
	}

	/**
	 * Create an amount adjustment notification. Discount, coupons and loyalty information are
	 * optional (null allowed); coupons and information keep input order.
	 */
	public static Notification_AmtAdjustment createAmtAdjustmentNotification(final Terminal terminal, final Amount amount,
			final AmountDiscount amountDiscount, final List<LoyaltyCoupon> loyaltyCoupons,
			final List<LoyaltyInformation> loyaltyInformations) {
		final Notification_AmtAdjustment notification = new Notification_AmtAdjustment();
		// Amount and discount both go through the null-tolerant converters, so either may be
		// absent.
		notification.setAmount(convertAmount(amount));
		notification.setAmountDiscount(convertAmountDiscount(amountDiscount));
		// A null list omits the coupon element entirely, while an empty list sends an empty
		// LoyaltyCouponList.
		if (loyaltyCoupons != null) {
			final LoyaltyCouponList list = new LoyaltyCouponList();
			for (final LoyaltyCoupon coupon : loyaltyCoupons) {
				final com.velneria.timapi.protocol.sixml.LoyaltyCoupon out = new com.velneria.timapi.protocol.sixml.LoyaltyCoupon();
				out.setValue((long) coupon.getValue());
				out.setCouponId(coupon.getCouponId());
				// Unlike the amount converters, a coupon's currency is optional and is skipped
				// when null. Value and exponent are widened to long.
				if (coupon.getCurrency() != null) {
					out.setCurrency(coupon.getCurrency().getCode());
				}
				out.setExponent((long) coupon.getExponent());
				list.getLoyaltyCoupon().add(out);
			}
			notification.setLoyaltyCouponList(list);
		}
		// Same rule as for coupons: a null list omits the element and an empty list sends an empty
		// one.
		if (loyaltyInformations != null) {
			final LoyaltyInformationList list = new LoyaltyInformationList();
			for (final LoyaltyInformation info : loyaltyInformations) {
				final com.velneria.timapi.protocol.sixml.LoyaltyInformation out = new com.velneria.timapi.protocol.sixml.LoyaltyInformation();
				out.setValue(info.getValue());
				out.setLoyaltyInfoType(info.getLoyaltyInfoType());
				// A null function type is left unset; the value, info type and loyalty number are
				// copied as they are.
				if (info.getLoyaltyFunctionType() != null) {
					out.setLoyaltyFunctionType(com.velneria.timapi.protocol.constants.sixml.LoyaltyFunctionType.convert(info.getLoyaltyFunctionType()));
				}
				out.setLoyaltyNumber(info.getLoyaltyNumber());
				list.getLoyaltyInformation().add(out);
			}
			notification.setLoyaltyInformationList(list);
		}
		return notification;
	}
}
