/*
 * Runs Saferpay requests through a state pattern. The backend stages request objects with the
 * setters and fires an event method; the current DefaultState turns that event into actions here,
 * usually a send followed by a state change. Reply events work the same way, with
 * lastReceivedMessage holding the JSON being answered. Any Throwable raised while a reply is
 * handled becomes a failed request and a return to Idle, whereas request events let their
 * TimException reach the caller. Between requests the machine keeps the last transaction id,
 * whether commit still has to capture it, and a purchase response awaiting its capture. start must
 * run before any event, because state is null until then.
 */
package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.BalanceResponse;
import com.velneria.timapi.CardData;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.Receipt;
import com.velneria.timapi.ReceiptItem;
import com.velneria.timapi.ReceiptItems;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TimeDate;
import com.velneria.timapi.TransactionInformation;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.backends.BackendSaferpay;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.ReceiptItemType;
import com.velneria.timapi.constants.ReceiptType;
import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.SaferpayMessage;
import com.velneria.timapi.protocol.constants.saferpay.HttpPostCode;
import com.velneria.timapi.protocol.saferpay.Amount;
import com.velneria.timapi.protocol.saferpay.Card;
import com.velneria.timapi.protocol.saferpay.PaymentMeans;
import com.velneria.timapi.protocol.saferpay.RequestHeader;
import com.velneria.timapi.protocol.saferpay.Request_AuthorizeDirect;
import com.velneria.timapi.protocol.saferpay.Request_AuthorizeReferenced;
import com.velneria.timapi.protocol.saferpay.Request_Cancel;
import com.velneria.timapi.protocol.saferpay.Request_Capture;
import com.velneria.timapi.protocol.saferpay.Request_InsertAlias;
import com.velneria.timapi.protocol.saferpay.Request_Refund;
import com.velneria.timapi.protocol.saferpay.Request_RefundDirect;
import com.velneria.timapi.protocol.saferpay.Response_Capture;
import com.velneria.timapi.protocol.saferpay.Response_Error;
import com.velneria.timapi.protocol.saferpay.Response_InsertAlias;
import com.velneria.timapi.protocol.saferpay.Response_Transaction;
import com.velneria.timapi.protocol.saferpay.Transaction;
import com.velneria.timapi.protocol.saferpay.TransactionReference;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Saferpay state machine. BackendSaferpay stages the requests on it and fires the events under
 * its lock; the states send the requests through the backend and complete them from the replies.
 */
public class StateMachine {

	/**
	 * Passed as the source class to the logger's entering and exiting calls.
	 */
	public final static String CLASS_NAME = StateMachine.class.getCanonicalName();

	/** Version of the Saferpay JSON API the requests are written for */
	public final static String SPEC_VERSION = "1.10";

	private final Logger logger;
	private final BackendSaferpay backend;
	/**
	 * Null until start installs Idle; every event method dereferences it.
	 */
	private DefaultState state = null;

	/**
	 * Staged requests are never cleared here, so each send uses the object the backend staged most
	 * recently.
	 */
	private Request_AuthorizeDirect requestAuthorizeDirect = null;
	private Request_AuthorizeReferenced requestAuthorizeReferenced = null;
	private Request_RefundDirect requestRefundDirect = null;
	private Request_Refund requestRefund = null;
	/**
	 * Besides the staged value, this is replaced by actionSendCaptureLast and
	 * actionProcessResponseAuthorizeCommit. actionProcessResponseCapture reads it back for the
	 * amount and the transaction id.
	 */
	private Request_Capture requestCapture = null;
	private Request_InsertAlias requestInsertAlias = null;
	/**
	 * Turned into a Saferpay reference only when a capture or cancel is sent; the raw value is
	 * also reported as the SixTrxRefNum of finalize and cancel responses.
	 */
	private String lookupTransactionReference = null;
	/**
	 * Must be set by the backend before each reply event, because the response actions parse this
	 * node rather than take a parameter.
	 */
	private JsonNode lastReceivedMessage = null;

	/** An authorized purchase, completed once its capture is answered */
	private TransactionResponse pendingTransactionResponse = null;
	/** The last transaction, for commit and rollback */
	private TransactionReference lastTransaction = null;
	/** True if the last transaction is a refund, which commit captures */
	private boolean lastTransactionUncaptured = false;

	public StateMachine(BackendSaferpay backend) {
		this.backend = backend;
		// The logger name is the terminal's logger name followed by this package name with its
		// first Terminal.LOGGER_NAME.length() characters removed. The package name must therefore
		// be at least that long, or substring throws.
		this.logger = Logger.getLogger(backend.getTerminal().getLoggerName() + this.getClass().getPackage().getName().substring(Terminal.LOGGER_NAME.length()));
	}

	public void start() {
		logger.entering(CLASS_NAME, "start");
		setState(new Idle(this));
		logger.exiting(CLASS_NAME, "start");
	}

	public void dispose() {
		logger.entering(CLASS_NAME, "dispose");
		// Clearing lastTransaction makes a later commit or rollback fail with a wrong-state error.
		// lastTransactionUncaptured is left as it is, but it is only read together with a non-null
		// lastTransaction.
		pendingTransactionResponse = null;
		lastTransaction = null;
		logger.exiting(CLASS_NAME, "dispose");
	}

	public void setState(DefaultState state) {
		logger.fine("setState " + state.getClass().getSimpleName());
		this.state = state;
	}

	// Staged requests

	public void setRequestAuthorizeDirect(Request_AuthorizeDirect request) {
		this.requestAuthorizeDirect = request;
	}

	public void setRequestAuthorizeReferenced(Request_AuthorizeReferenced request) {
		this.requestAuthorizeReferenced = request;
	}

	public void setRequestRefundDirect(Request_RefundDirect request) {
		this.requestRefundDirect = request;
	}

	public void setRequestRefund(Request_Refund request) {
		this.requestRefund = request;
	}

	public void setRequestCapture(Request_Capture request) {
		this.requestCapture = request;
	}

	public void setRequestInsertAlias(Request_InsertAlias request) {
		this.requestInsertAlias = request;
	}

	/**
	 * The SixTrxRefNum of the transaction that the next capture or cancel acts on.
	 */
	public void setLookupTransactionReference(String sixTrxRefNum) {
		this.lookupTransactionReference = sixTrxRefNum;
	}

	public void setLastReceivedMessage(JsonNode node) {
		this.lastReceivedMessage = node;
	}

	// Events: a request event passes a TimException of the state on to the caller

	public void eventAuthorizeDirect() throws TimException {
		logger.entering(CLASS_NAME, "eventAuthorizeDirect");
		// Passing false makes the authorization reply complete the transaction directly; the
		// Commit variants pass true, so that Authorizing captures the transaction first.
		state.authorizeDirect(false);
		logger.exiting(CLASS_NAME, "eventAuthorizeDirect");
	}

	public void eventAuthorizeDirectCommit() throws TimException {
		logger.entering(CLASS_NAME, "eventAuthorizeDirectCommit");
		state.authorizeDirect(true);
		logger.exiting(CLASS_NAME, "eventAuthorizeDirectCommit");
	}

	public void eventAuthorizeReferenced() throws TimException {
		logger.entering(CLASS_NAME, "eventAuthorizeReferenced");
		state.authorizeReferenced(false);
		logger.exiting(CLASS_NAME, "eventAuthorizeReferenced");
	}

	public void eventAuthorizeReferencedCommit() throws TimException {
		logger.entering(CLASS_NAME, "eventAuthorizeReferencedCommit");
		state.authorizeReferenced(true);
		logger.exiting(CLASS_NAME, "eventAuthorizeReferencedCommit");
	}

	public void eventRefundDirect() throws TimException {
		logger.entering(CLASS_NAME, "eventRefundDirect");
		state.refundDirect();
		logger.exiting(CLASS_NAME, "eventRefundDirect");
	}

	public void eventRefundReferenced() throws TimException {
		logger.entering(CLASS_NAME, "eventRefundReferenced");
		state.refundReferenced();
		logger.exiting(CLASS_NAME, "eventRefundReferenced");
	}

	public void eventCaptureTransaction() throws TimException {
		logger.entering(CLASS_NAME, "eventCaptureTransaction");
		state.captureTransaction();
		logger.exiting(CLASS_NAME, "eventCaptureTransaction");
	}

	public void eventCancel() throws TimException {
		logger.entering(CLASS_NAME, "eventCancel");
		state.cancel();
		logger.exiting(CLASS_NAME, "eventCancel");
	}

	public void eventCommit() throws TimException {
		logger.entering(CLASS_NAME, "eventCommit");
		state.commit();
		logger.exiting(CLASS_NAME, "eventCommit");
	}

	public void eventRollback() throws TimException {
		logger.entering(CLASS_NAME, "eventRollback");
		state.rollback();
		logger.exiting(CLASS_NAME, "eventRollback");
	}

	public void eventBalance() throws TimException {
		logger.entering(CLASS_NAME, "eventBalance");
		state.balance();
		logger.exiting(CLASS_NAME, "eventBalance");
	}

	public void eventRequestAlias() throws TimException {
		logger.entering(CLASS_NAME, "eventRequestAlias");
		state.requestAlias();
		logger.exiting(CLASS_NAME, "eventRequestAlias");
	}

	// Events of a reply: a failure while handling one fails the running request and returns to Idle

	public void eventResponseRequest() throws TimException {
		logger.entering(CLASS_NAME, "eventResponseRequest");
		// Throwable is caught, including runtime errors from parsing a reply, so a bad reply never
		// leaves the machine waiting in a reply state; a TimException from the state is also
		// caught here rather than passed on.
		try {
			state.responseRequest();
		} catch (Throwable t) {
			failResponse(t);
		}
		logger.exiting(CLASS_NAME, "eventResponseRequest");
	}

	public void eventResponseError() throws TimException {
		logger.entering(CLASS_NAME, "eventResponseError");
		try {
			state.responseError();
		} catch (Throwable t) {
			failResponse(t);
		}
		logger.exiting(CLASS_NAME, "eventResponseError");
	}

	public void eventResponseInvalid() throws TimException {
		logger.entering(CLASS_NAME, "eventResponseInvalid");
		try {
			state.responseInvalid();
		} catch (Throwable t) {
			failResponse(t);
		}
		logger.exiting(CLASS_NAME, "eventResponseInvalid");
	}

	private void failResponse(Throwable t) {
		// The log line comes before setState so that it names the state whose handling failed.
		logger.log(Level.SEVERE, "Handling the reply failed on state " + state.getClass().getName(), t);
		// Cleared so that a later capture reply cannot complete the abandoned purchase;
		// lastTransaction is kept.
		pendingTransactionResponse = null;
		setState(new Idle(this));
		backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
	}

	// Conditions

	public boolean conditionHasLastTransaction() {
		return lastTransaction != null;
	}

	public boolean conditionHasUncapturedTransaction() {
		return lastTransaction != null && lastTransactionUncaptured;
	}

	// Actions

	public void actionErrorRequestInProgress() throws TimException {
		// The base state throws this for any request made while a reply is awaited.
		throw new TimException(ResultCode.REQUEST_PENDING);
	}

	public void actionErrorWrongState() throws TimException {
		throw new TimException(ResultCode.SIXML_WRONG_STATE);
	}

	public void actionSendAuthorizeDirect() throws TimException {
		send(HttpPostCode.AUTHORIZE_DIRECT, requestAuthorizeDirect);
	}

	public void actionSendAuthorizeReferenced() throws TimException {
		send(HttpPostCode.AUTHORIZE_REFERENCED, requestAuthorizeReferenced);
	}

	public void actionSendRefundDirect() throws TimException {
		send(HttpPostCode.REFUND_DIRECT, requestRefundDirect);
	}

	public void actionSendRefund() throws TimException {
		send(HttpPostCode.REFUND, requestRefund);
	}

	public void actionSendInsertAlias() throws TimException {
		send(HttpPostCode.INSERT_ALIAS, requestInsertAlias);
	}

	/**
	 * Captures the transaction of the lookup reference with the staged capture request.
	 */
	public void actionSendCaptureLookup() throws TimException {
		// The staged capture request must exist, and it is modified in place. lookupReference
		// throws IllegalArgumentException before anything is sent if the reference is not a
		// Saferpay transaction id.
		requestCapture.setTransactionReference(lookupReference());
		send(HttpPostCode.CAPTURE, requestCapture);
	}

	public void actionSendCancelLookup() throws TimException {
		// A cancel needs no staged request; a fresh one carries only the reference.
		Request_Cancel cancel = new Request_Cancel();
		cancel.setTransactionReference(lookupReference());
		send(HttpPostCode.CANCEL, cancel);
	}

	public void actionSendCaptureLast() throws TimException {
		// A fresh capture request carrying the last transaction's reference and no amount.
		requestCapture = new Request_Capture();
		requestCapture.setTransactionReference(lastTransaction);
		send(HttpPostCode.CAPTURE, requestCapture);
	}

	public void actionSendCancelLast() throws TimException {
		Request_Cancel cancel = new Request_Cancel();
		cancel.setTransactionReference(lastTransaction);
		send(HttpPostCode.CANCEL, cancel);
	}

	public void actionCommitCompleted() {
		// Cleared so that a second commit without a new transaction fails with a wrong-state
		// error.
		lastTransaction = null;
		backend.notifyCommitCompleted(null, null);
	}

	/**
	 * Saferpay keeps no totals: the balance gives the merchant receipt of the balance formatter.
	 */
	public void actionBalance() {
		// The balance contacts no server: it holds only a merchant timestamp of the current time
		// and the terminal id.
		List<ReceiptItem> items = new ArrayList<ReceiptItem>();
		addTimeStamp(items, OffsetDateTime.now(), Recipient.MERCHANT);
		items.add(new ReceiptItem(ReceiptItemType.TRM_ID, Recipient.MERCHANT, backend.getTerminalId()));
		ReceiptItems receiptItems = new ReceiptItems(ReceiptType.BALANCE, items);
		List<Receipt> receipts = backend.getReceiptFormatterBalance().formatReceipt(backend.getTerminal(), receiptItems);
		backend.notifyBalanceCompleted(null, new BalanceResponse(new PrintData(receipts, Collections.singletonList(receiptItems)), null, new ArrayList<>()));
	}

	/**
	 * An authorization or refund answered: its transaction completes the running transaction.
	 */
	public void actionProcessResponseTransaction() {
		// Parses the reply stored in lastReceivedMessage; a parse failure reaches failResponse
		// through the reply event.
		Response_Transaction response = new Response_Transaction(lastReceivedMessage);
		Transaction trx = response.getTransaction();
		TransactionResponse transactionResponse = createTransactionResponse(trx.getAmount(), trx.getApprovalCode(), trx.getDate(),
				trx.getSixTransactionReference(), response.getPaymentMeans());
		// A refund (CREDIT) is marked uncaptured so that commit captures it. An authorization
		// without commit is marked as needing nothing, so a later commit only completes it.
		setLastTransaction(trx.getId(), backend.getRunningTransactionType() == TransactionType.CREDIT);
		backend.notifyTransactionCompleted(null, transactionResponse);
	}

	/**
	 * A purchase authorized: its response is kept and the transaction captured.
	 */
	public void actionProcessResponseAuthorizeCommit() throws TimException {
		Response_Transaction response = new Response_Transaction(lastReceivedMessage);
		Transaction trx = response.getTransaction();
		// The response is kept instead of being reported, because the purchase completes only when
		// its capture is answered.
		pendingTransactionResponse = createTransactionResponse(trx.getAmount(), trx.getApprovalCode(), trx.getDate(),
				trx.getSixTransactionReference(), response.getPaymentMeans());
		// Marked as captured, because the capture is sent right away below.
		setLastTransaction(trx.getId(), false);
		requestCapture = new Request_Capture();
		requestCapture.setTransactionReference(lastTransaction);
		// This send happens inside reply handling. If it throws, the reply event's catch clears
		// the pending response and fails the request, and Authorizing never reaches its switch to
		// Capturing.
		send(HttpPostCode.CAPTURE, requestCapture);
	}

	/**
	 * A capture answered: it completes the commit, the purchase it follows, or the finalize.
	 */
	public void actionProcessResponseCapture() {
		// The reply is parsed on every branch, so a malformed capture reply fails even a commit.
		Response_Capture response = new Response_Capture(lastReceivedMessage);
		// The branches are checked in order: a running commit comes first, then a purchase
		// awaiting capture, and otherwise a finalize started by captureTransaction.
		if (backend.getRunningRequest() == RequestType.COMMIT) {
			actionCommitCompleted();
		} else if (pendingTransactionResponse != null) {
			TransactionResponse transactionResponse = pendingTransactionResponse;
			pendingTransactionResponse = null;
			backend.notifyTransactionCompleted(null, transactionResponse);
		} else {
			// For a finalize, the amount comes from the staged capture request, since the reply is
			// not read for one, and there is no approval code.
			TransactionResponse transactionResponse = createTransactionResponse(requestCapture.getAmount(), null, response.getDate(),
					lookupTransactionReference, null);
			// The id is the one lookupReference placed on the staged request, so a later commit or
			// rollback acts on the finalized transaction.
			setLastTransaction(requestCapture.getTransactionReference().getTransactionId(), false);
			backend.notifyTransactionCompleted(null, transactionResponse);
		}
	}

	/**
	 * A cancel answered: it completes the rollback or the cancel reservation.
	 */
	public void actionProcessResponseCancel() {
		if (backend.getRunningRequest() == RequestType.ROLLBACK) {
			// Clearing lastTransaction makes a second rollback fail with a wrong-state error; a
			// cancel reservation leaves it set.
			lastTransaction = null;
			backend.notifyRollbackCompleted(null, null);
		} else {
			// The response has no amount and no card data. If Date is null,
			// createTransactionResponse falls back to the current time.
			backend.notifyTransactionCompleted(null, createTransactionResponse(null, null, lastReceivedMessage.getValue("Date"),
					lookupTransactionReference, null));
		}
	}

	public void actionProcessResponseInsertAlias() {
		Response_InsertAlias response = new Response_InsertAlias(lastReceivedMessage);
		backend.notifyRequestAliasCompleted(null, response.getAlias().getId());
	}

	/**
	 * An error reply fails the running request with the server's error name and message. A
	 * failure without an error reply (no connection, another content type) is an invalid answer.
	 */
	public void actionFailResponseError() {
		Response_Error response = new Response_Error(lastReceivedMessage);
		pendingTransactionResponse = null;
		// A null error name is taken to mean the message was not an error body, so it is reported
		// as an invalid answer.
		if (response.getErrorName() == null) {
			backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			return;
		}
		// The detail text is the error name and message joined by ": ".
		backend.failRunningRequest(new TimException(ResultCode.SIXML_INVALID_REQUEST, response.getErrorName() + ": " + response.getErrorMessage(),
				null, null, null, null, null));
	}

	public void actionFailResponseInvalid() {
		// Cleared so that an authorized purchase whose capture failed is never reported later.
		pendingTransactionResponse = null;
		backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
	}

	// Helpers

	private void send(HttpPostCode path, SaferpayMessage request) throws TimException {
		RequestHeader header = new RequestHeader();
		header.setSpecVersion(SPEC_VERSION);
		// Each send consumes a new sequence number, so the capture sent after an authorization
		// carries the next number. RetryIndicator 0 marks every request as a first attempt.
		header.setRequestId(Integer.toString(backend.consumeNextSequenceNumber()));
		header.setRetryIndicator(0L);
		request.setRequestHeader(header);
		backend.sendRequest(path, request);
	}

	private TransactionReference lookupReference() {
		TransactionReference reference = ConvertTimApi2Saferpay.createTransactionReference(lookupTransactionReference);
		// A null id means the reference was not a Saferpay transaction id or could not be parsed.
		if (reference.getTransactionId() == null) {
			throw new IllegalArgumentException("SixTrxRefNum is not a Saferpay Transaction Reference Number");
		}
		return reference;
	}

	private void setLastTransaction(String transactionId, boolean uncaptured) {
		// A new object is built rather than the old one changed, so a reference already set on an
		// earlier request keeps its id.
		lastTransaction = new TransactionReference();
		lastTransaction.setTransactionId(transactionId);
		lastTransactionUncaptured = uncaptured;
	}

	/**
	 * The response of the running transaction, with card data from the payment means and the
	 * merchant and cardholder receipts of the transaction formatter.
	 */
	private TransactionResponse createTransactionResponse(Amount amount, String authCode, String date, String sixTrxRefNum, PaymentMeans means) {
		// The receipt type and the response type both come from the backend's running transaction
		// type, not from the reply.
		TransactionType type = backend.getRunningTransactionType();
		// Parsed as an ISO offset date-time; unparsable text throws, which the reply event turns
		// into a failed request.
		OffsetDateTime time = (date != null) ? OffsetDateTime.parse(date) : OffsetDateTime.now();
		String brandName = (means != null && means.getBrand() != null) ? means.getBrand().getName() : null;
		Card card = (means != null) ? means.getCard() : null;
		// Without a card, the payment means' display text is used as the masked number.
		String maskedNumber = (card != null) ? card.getMaskedNumber() : (means != null ? means.getDisplayText() : null);
		String cardholder = (card != null) ? card.getHolderName() : null;
		// The expiry is set to day 1 at midnight of the card's month and year, and only when both
		// are present.
		TimeDate expiry = (card != null && card.getExpYear() != null && card.getExpMonth() != null) ?
				new TimeDate(card.getExpYear().intValue(), card.getExpMonth().intValue(), 1, 0, 0, 0) : null;
		com.velneria.timapi.Amount timAmount = null;
		if (amount != null) {
			// Saferpay amounts are whole minor units, so 1250 becomes an Amount of value 1250 with
			// exponent 2.
			timAmount = new com.velneria.timapi.Amount(amount.getValue(), Currency.withCode(amount.getCurrencyCode()),
					ConvertTimApi2Saferpay.MINOR_UNIT_EXPONENT);
		}

		// Card data exists only when payment means were given, so finalize and cancel responses
		// carry none.
		CardData cardData = (means == null) ? null : new CardData(null, null, null, null, maskedNumber, maskedNumber, null, 0, expiry,
				brandName, null, new ArrayList<>(), new HashMap<>(), null, null, null, null, null, null, null, null, null, cardholder);
		TransactionInformation information = new TransactionInformation(null, null, null, authCode, toTimeDate(time), null, null, 0,
				null, null, null, sixTrxRefNum, cardholder, null, null, null, null, null);

		List<ReceiptItem> items = new ArrayList<ReceiptItem>();
		addTimeStamp(items, time, Recipient.BOTH);
		addItem(items, ReceiptItemType.TRM_ID, Recipient.BOTH, backend.getTerminalId());
		addItem(items, ReceiptItemType.BRAND_NAME, Recipient.BOTH, brandName);
		addItem(items, ReceiptItemType.CARD_NUMBER_PRINTABLE_MERCHANT, Recipient.MERCHANT, maskedNumber);
		addItem(items, ReceiptItemType.CARD_NUMBER_PRINTABLE_CARDHOLDER, Recipient.CARDHOLDER, maskedNumber);
		if (card != null && card.getExpYear() != null && card.getExpMonth() != null) {
			// ExpMonth 3 with an ExpYear whose last two digits are 27 prints as "03/27".
			addItem(items, ReceiptItemType.CARD_EXPIRY_DATE, Recipient.BOTH, String.format("%02d/%02d", card.getExpMonth(), card.getExpYear() % 100));
		}
		addItem(items, ReceiptItemType.TRX_REF_NUM, Recipient.BOTH, sixTrxRefNum);
		addItem(items, ReceiptItemType.AUTH_CODE, Recipient.BOTH, authCode);
		if (timAmount != null) {
			addItem(items, ReceiptItemType.CURRENCY, Recipient.BOTH, amount.getCurrencyCode());
			// BigDecimal.valueOf(1250, 2).toPlainString() gives "12.50".
			addItem(items, ReceiptItemType.AMOUNT, Recipient.BOTH, BigDecimal.valueOf(timAmount.getValue(), timAmount.getExponent()).toPlainString());
		}
		// CREDIT maps to a credit receipt, CANCEL_RESERVATION to a reversal, and every other type
		// to a purchase.
		ReceiptType receiptType = (type == TransactionType.CREDIT) ? ReceiptType.CREDIT :
			(type == TransactionType.CANCEL_RESERVATION) ? ReceiptType.REVERSAL : ReceiptType.PURCHASE;
		ReceiptItems receiptItems = new ReceiptItems(receiptType, items);
		List<Receipt> receipts = backend.getReceiptFormatterTransaction().formatReceipt(backend.getTerminal(), receiptItems);

		return new TransactionResponse(type, timAmount, null, null, null, null, information, null, cardData,
				new PrintData(receipts, Collections.singletonList(receiptItems)), null, new HashMap<>(), null, null);
	}

	private static TimeDate toTimeDate(OffsetDateTime time) {
		// Fields are taken in the reply's own offset without conversion, and the offset itself is
		// dropped.
		return new TimeDate(time.getYear(), time.getMonthValue(), time.getDayOfMonth(), time.getHour(), time.getMinute(), time.getSecond());
	}

	private static void addTimeStamp(List<ReceiptItem> items, OffsetDateTime time, Recipient recipient) {
		// Day 5 of month 3 gives "05.03." followed by the four-digit year, and 14:07:59 gives
		// "14:07", since seconds are not printed.
		items.add(new ReceiptItem(ReceiptItemType.TIME_STAMP_DATE, recipient, String.format("%02d.%02d.%04d", time.getDayOfMonth(), time.getMonthValue(), time.getYear())));
		items.add(new ReceiptItem(ReceiptItemType.TIME_STAMP_TIME, recipient, String.format("%02d:%02d", time.getHour(), time.getMinute())));
	}

	private static void addItem(List<ReceiptItem> items, ReceiptItemType type, Recipient recipient, String value) {
		// Null values add no item, so the receipt simply omits that line.
		if (value != null) {
			items.add(new ReceiptItem(type, recipient, value));
		}
	}
}
