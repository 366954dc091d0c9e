/*
 * Runs the remaining request calls of the SIXml backend against the SixmlTerminal device. Each
 * test is parameterised so that both the blocking call and its Async form are checked. Results are
 * verified three ways: the returned response, the receipt text read with receipt(printData,
 * recipient), and the active counters reduced by totals to a count and an amount. Every booking in
 * a test adds to those counters, so a later counter check depends on all earlier calls in the same
 * test, including reversed, cancelled and rolled back ones. Small helpers such as referenced, tip,
 * counters and receiptRequest choose the call form from the async flag.
 */
package com.velneria.timapi.backends;

import com.velneria.timapi.BalanceInquiryResponse;
import com.velneria.timapi.BalanceResponse;
import com.velneria.timapi.Brands;
import com.velneria.timapi.CardData;
import com.velneria.timapi.ClientIdentificationResponse;
import com.velneria.timapi.Counters;
import com.velneria.timapi.HardwareInformationResponse;
import com.velneria.timapi.InitTransactionResponse;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.ReceiptRequestResponse;
import com.velneria.timapi.ReconciliationResponse;
import com.velneria.timapi.ShowDialogRequest;
import com.velneria.timapi.SystemInformationResponse;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionData;
import com.velneria.timapi.TransactionRequest;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.constants.CounterType;
import com.velneria.timapi.constants.FunctionHint;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.Reason;
import com.velneria.timapi.constants.ReceiptRequestType;
import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResourceId;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.SettingType;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.constants.UpdateStatus;
import com.velneria.timapi.stubs.SixmlTerminal;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.velneria.timapi.constants.TransactionType.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Every other request of the SIXml backend against the stand-in terminal, each synchronously and Async.
 */
class SixmlRequestsTest extends SixmlTestBase {

	/** The types that act on an earlier transaction. */
	private static final EnumSet<TransactionType> REFERENCING = EnumSet.of(REVERSAL, FINALIZE_PURCHASE, ADJUST_RESERVATION,
			CANCEL_RESERVATION, PURCHASE_RESERVATION, PURCHASE_RESERVATION_PHONE_AUTHORIZED);

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void everyTransactionType(boolean async) throws Exception {
		// Every type outside REFERENCING needs no earlier transaction, so each one is run on its
		// own with a distinct amount.
		open();
		long cents = 100;
		for (TransactionType type : EnumSet.complementOf(REFERENCING)) {
			// ++cents gives 101, 102 and so on, so each type's receipt line is unique. For
			// example, 101 prints as "Amount CHF 1.01" from cents / 100 and cents % 100 padded to
			// two digits.
			TransactionResponse response = transaction(async, type, ++cents);
			assertEquals(type, response.getTransactionType());
			// an account verification reports no amount
			assertEquals(type == ACCOUNT_VERIFICATION ? null : cents, response.getAmount() == null ? null : response.getAmount().getValue(),
					type.name());
			// Every type must return a SIX reference number, because the referencing types name
			// their earlier transaction by it.
			assertNotNull(response.getTransactionInformation().getSixTrxRefNum(), type.name());
			assertTrue(receipt(response.getPrintData(), Recipient.MERCHANT).contains(String.format("Amount CHF %d.%02d", cents / 100, cents % 100)),
					type.name());
		}
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void transactionsOnAnEarlierOne(boolean async) throws Exception {
		open();
		TransactionResponse first = transaction(async, PURCHASE, 700);
		// The second purchase of 300 is the last one, so reversing the first and getting 700 back
		// shows the reversal follows the named reference.
		transaction(async, PURCHASE, 300);
		// a reversal takes back the transaction it names, not the last one
		assertEquals(700, referenced(async, REVERSAL, first, 700).getAmount().getValue());

		// The 5000 reservation is adjusted to 6000 and then purchased for 4200. Each call passes
		// the reservation's reference through TransactionData.
		TransactionResponse reservation = transaction(async, RESERVATION, 5000);
		assertEquals(6000, referenced(async, ADJUST_RESERVATION, reservation, 6000).getAmount().getValue());
		assertEquals(4200, referenced(async, PURCHASE_RESERVATION, reservation, 4200).getAmount().getValue());
		referenced(async, PURCHASE_RESERVATION_PHONE_AUTHORIZED, transaction(async, RESERVATION, 900), 900);

		// the reference of the terminal's transaction data
		TransactionData data = new TransactionData();
		// Here the reference is set on the terminal instead of on the request, and
		// FINALIZE_PURCHASE goes through the plain helper. Resetting to an empty TransactionData
		// afterwards keeps the reference away from later transactions.
		data.setSixTrxRefNum(transaction(async, PRE_AUTHORIZATION, 800).getTransactionInformation().getSixTrxRefNum());
		terminal.setTransactionData(data);
		assertEquals(FINALIZE_PURCHASE, transaction(async, FINALIZE_PURCHASE, 800).getTransactionType());
		terminal.setTransactionData(new TransactionData());

		TransactionResponse cancelled = transaction(async, RESERVATION, 1000);
		referenced(async, CANCEL_RESERVATION, cancelled, 1000);
		// Once cancelled, the reservation cannot be purchased, and the device's refusal arrives as
		// SIXML_WRONG_STATE.
		TimException e = assertThrows(TimException.class, () -> referenced(async, PURCHASE_RESERVATION, cancelled, 1000));
		assertEquals(ResultCode.SIXML_WRONG_STATE, e.getResultCode());

		// The expected totals hold only 300, 4200, 900 and 800, which is four transactions summing
		// to 6200. The reversed 700 and the reservations without a purchase are not in them.
		assertArrayEquals(new long[] { 4, 300 + 4200 + 900 + 800 }, totals(terminal.counterRequest(CounterType.ACTIVE)));
	}

	/**
	 * Builds a request that names an earlier transaction by its SixTrxRefNum and runs the given
	 * type for the given amount. It checks the response type before returning the response.
	 */
	private TransactionResponse referenced(boolean async, TransactionType type, TransactionResponse to, long cents) throws Exception {
		TransactionData data = new TransactionData();
		data.setSixTrxRefNum(to.getTransactionInformation().getSixTrxRefNum());
		TransactionRequest request = new TransactionRequest();
		request.setAmount(chf(cents));
		request.setTransactionData(data);
		TransactionResponse response = async ? async(RequestType.TRANSACTION, () -> terminal.transactionAsync(type, request))
				: terminal.transaction(type, request);
		assertEquals(type, response.getTransactionType());
		return response;
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void tipAndCashback(boolean async) throws Exception {
		open();
		// the tip is reported with the gastro guide only
		assertNull(tip(async).getAmountTip());
		terminal.getSettings().setGuides(EnumSet.of(Guides.GASTRO));
		TransactionResponse tip = tip(async);
		assertEquals(500, tip.getAmountTip().getValue());
		assertTrue(receipt(tip.getPrintData(), Recipient.CARDHOLDER).contains("Tip CHF 5.00"));

		// A purchase of 5000 with 2000 cashback returns the cashback as amountOther and prints it
		// on the cardholder receipt as CHF 20.00.
		TransactionResponse cashback = async
				? async(RequestType.TRANSACTION, () -> terminal.transactionCashbackAsync(PURCHASE_WITH_CASHBACK, chf(5000), chf(2000)))
				: terminal.transactionCashback(PURCHASE_WITH_CASHBACK, chf(5000), chf(2000));
		assertEquals(PURCHASE_WITH_CASHBACK, cashback.getTransactionType());
		assertEquals(2000, cashback.getAmountOther().getValue());
		assertTrue(receipt(cashback.getPrintData(), Recipient.CARDHOLDER).contains("Cashback CHF 20.00"));
	}

	private TransactionResponse tip(boolean async) throws Exception {
		return async ? async(RequestType.TRANSACTION, () -> terminal.transactionTipAsync(PURCHASE, chf(5000), chf(500)))
				: terminal.transactionTip(PURCHASE, chf(5000), chf(500));
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void rollbackTakesBackTheUncommittedTransaction(boolean async) throws Exception {
		// With auto-commit off, each transaction waits for a commit or a rollback. The 400
		// purchase is committed and the 900 one rolled back, so the active counter keeps one
		// transaction of 400.
		useAutoCommit(false);
		open();
		terminal.transaction(PURCHASE, chf(400));
		terminal.commit();
		terminal.transaction(PURCHASE, chf(900));
		PrintData printData = async ? async(RequestType.ROLLBACK, terminal::rollbackAsync) : terminal.rollback();
		assertTrue(receipt(printData, Recipient.MERCHANT).contains("Cancelled"));
		assertArrayEquals(new long[] { 1, 400 }, totals(terminal.counterRequest(CounterType.ACTIVE)));
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void cancelEndsTheRunningRequest(boolean async) throws Exception {
		open();
		// The five second delay holds the purchase at the device long enough for the other thread
		// to see it arrive and call cancel.
		device.setDelay("Purchase", 5000);
		// The one-element array lets the lambda hand its exception back to the test thread, which
		// reads it only after join.
		Exception[] failure = new Exception[1];
		Thread canceller = new Thread(() -> {
			try {
				waitFor("purchase at the device", () -> device.getReceived().contains("Purchase"));
				terminal.cancel();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		canceller.start();
		// The cancelled request may end with the device's general error or with API_CANCEL_ECR, so
		// either code is accepted. The counters stay at zero because nothing was booked.
		TimException e = assertThrows(TimException.class, () -> transaction(async, PURCHASE, 100));
		canceller.join();
		assertNull(failure[0]);
		assertTrue(Set.of(ResultCode.SIXML_GENERAL_ERROR, ResultCode.API_CANCEL_ECR).contains(e.getResultCode()), e.getResultCode().name());
		assertTrue(device.getReceived().contains("Cancel"));
		assertArrayEquals(new long[] { 0, 0 }, totals(terminal.counterRequest(CounterType.ACTIVE)));
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void initTransactionReadsTheCard(boolean async) throws Exception {
		open();
		// useCard chooses the card the device reads next; its printable number masks all but the
		// last four digits.
		device.useCard("Mastercard");
		CardData card = async
				? async(RequestType.INIT_TRANSACTION, () -> terminal.initTransactionAsync(false, chf(1000), FunctionHint.PURCHASE))
				: terminal.initTransaction(false, chf(1000), FunctionHint.PURCHASE);
		assertEquals("Mastercard", card.getBrandName());
		assertEquals("XXXX XXXX XXXX 0012", card.getCardNumberPrintable());

		device.useCard("Maestro");
		ShowDialogRequest dialog = new ShowDialogRequest();
		dialog.setResourceId(ResourceId.ENTER_MILEAGE);
		dialog.setLanguage("de");
		dialog.setTimeout(30);
		// Here the card is read instead of taking dialog input, so the reason is CARD_INSERTED and
		// the card data is the Maestro chosen above.
		InitTransactionResponse response = async
				? async(RequestType.INIT_TRANSACTION_WITH_DIALOG,
						() -> terminal.initTransactionWithDialogAsync(chf(1000), FunctionHint.PURCHASE, dialog))
				: terminal.initTransactionWithDialog(chf(1000), FunctionHint.PURCHASE, dialog);
		assertEquals(Reason.CARD_INSERTED, response.getReason());
		assertEquals("Maestro", response.getCardData().getBrandName());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void countersBalanceAndReconciliation(boolean async) throws Exception {
		open();
		// The first purchase uses the device's default card, Visa according to the brand set
		// checked below, and the second uses Mastercard. That gives 2 transactions of 1000 + 2500
		// = 3500 across two brands.
		terminal.transaction(PURCHASE, chf(1000));
		device.useCard("Mastercard");
		terminal.transaction(PURCHASE, chf(2500));

		Counters active = counters(async, CounterType.ACTIVE);
		assertEquals(CounterType.ACTIVE, active.getCounterType());
		assertArrayEquals(new long[] { 2, 3500 }, totals(active));
		assertEquals(Set.of("Visa", "Mastercard"), active.getCounters().stream().map(c -> c.getBrandName()).collect(Collectors.toSet()));

		// Reconciliation reports the same totals but leaves them in place, since the balance after
		// it still sees 2 and 3500.
		ReconciliationResponse reconciliation = async ? async(RequestType.RECONCILIATION, terminal::reconciliationAsync)
				: terminal.reconciliation();
		assertArrayEquals(new long[] { 2, 3500 }, totals(reconciliation.getCounters()));
		assertTrue(receipt(reconciliation.getPrintData(), Recipient.MERCHANT).contains("RECONCILIATION"));

		BalanceResponse balance = async ? async(RequestType.BALANCE, terminal::balanceAsync) : terminal.balance();
		assertArrayEquals(new long[] { 2, 3500 }, totals(balance.getCounters()));
		assertTrue(receipt(balance.getPrintData(), Recipient.MERCHANT).contains("Transactions 2"));

		// the balance closes the period
		assertArrayEquals(new long[] { 0, 0 }, totals(counters(async, CounterType.ACTIVE)));
		// The closed period's totals stay readable as the BALANCE counter type.
		Counters last = counters(async, CounterType.BALANCE);
		assertEquals(CounterType.BALANCE, last.getCounterType());
		assertArrayEquals(new long[] { 2, 3500 }, totals(last));
	}

	private Counters counters(boolean async, CounterType type) throws Exception {
		return async ? async(RequestType.COUNTER_REQUEST, () -> terminal.counterRequestAsync(type)) : terminal.counterRequest(type);
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void receiptRequestGivesTheLastReceipt(boolean async) throws Exception {
		open();
		TransactionResponse purchase = terminal.transaction(PURCHASE, chf(1800));
		BalanceResponse balance = terminal.balance();
		// The stored receipts come back unchanged, and the balance made in between must not
		// replace the last transaction's receipt.
		ReceiptRequestResponse response = receiptRequest(async, ReceiptRequestType.LAST_TRANSACTION);
		assertEquals(receipt(purchase.getPrintData(), Recipient.MERCHANT), receipt(response.getPrintData(), Recipient.MERCHANT));
		// FALSE means no further receipt follows this one for LAST_TRANSACTION.
		assertEquals(Boolean.FALSE, response.getHasMoreReceipts());
		assertEquals(receipt(balance.getPrintData(), Recipient.MERCHANT),
				receipt(receiptRequest(async, ReceiptRequestType.LAST_BALANCE).getPrintData(), Recipient.MERCHANT));
	}

	private ReceiptRequestResponse receiptRequest(boolean async, ReceiptRequestType type) throws Exception {
		return async ? async(RequestType.RECEIPT_REQUEST, () -> terminal.receiptRequestAsync(type)) : terminal.receiptRequest(type);
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void terminalInformation(boolean async) throws Exception {
		// With brand fetching off, getBrands stays null after open() and is filled only by
		// applicationInformation.
		terminal.getSettings().setFetchBrands(false);
		open();
		assertNull(terminal.getBrands());
		run(async, RequestType.APPLICATION_INFORMATION, terminal::applicationInformation, terminal::applicationInformationAsync);
		List<Brands> brands = terminal.getBrands();
		assertEquals(List.of("Visa", "Mastercard", "Maestro"), brands.stream().map(Brands::getName).collect(Collectors.toList()));
		// The brands keep the device's order, so index 1 is Mastercard, and its first application
		// id is checked.
		assertEquals("A0000000041010", brands.get(1).getApplications().get(0).getAid());

		SystemInformationResponse system = async ? async(RequestType.SYSTEM_INFORMATION, terminal::systemInformationAsync)
				: terminal.systemInformation();
		assertEquals("127.0.0.1", system.getNetworkInformation().getTerminalIp());

		// The brightness set here reads back as "80" in the hardware information, so it must be
		// sent before that request.
		run(async, RequestType.CHANGE_SETTINGS, () -> terminal.changeSettings(Map.of(SettingType.DISPLAY_BRIGHTNESS, "80")),
				() -> terminal.changeSettingsAsync(Map.of(SettingType.DISPLAY_BRIGHTNESS, "80")));
		HardwareInformationResponse hardware = async ? async(RequestType.HARDWARE_INFORMATION, terminal::hardwareInformationAsync)
				: terminal.hardwareInformation();
		assertEquals("SN21000042", hardware.getHardwares().get(0).getSerialNumber());
		assertEquals("80", hardware.getSettings().get(SettingType.DISPLAY_BRIGHTNESS));

		// The device offers no update, so the call returns NOT_REQUIRED in both forms.
		UpdateStatus update = async ? async(RequestType.SOFTWARE_UPDATE, terminal::softwareUpdateAsync) : terminal.softwareUpdate();
		assertEquals(UpdateStatus.NOT_REQUIRED, update);
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void maintenanceRequests(boolean async) throws Exception {
		open();
		// Reconfig and DCC rates each return print data whose merchant receipt carries a fixed
		// line from the device. Reboot returns nothing, so its arrival is checked in the device
		// log.
		PrintData reconfig = async ? async(RequestType.RECONFIG, terminal::reconfigAsync) : terminal.reconfig();
		assertTrue(receipt(reconfig, Recipient.MERCHANT).contains("Configuration loaded"));
		PrintData rates = async ? async(RequestType.DCC_RATES, terminal::dccRatesAsync) : terminal.dccRates();
		assertTrue(receipt(rates, Recipient.MERCHANT).contains("EUR 0.9412"));
		run(async, RequestType.REBOOT, terminal::reboot, terminal::rebootAsync);
		assertTrue(device.getReceived().contains("Reboot"));
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void cardholderInquiries(boolean async) throws Exception {
		// Both guides are set before open() for the inquiry calls below; one 1000 purchase is
		// booked first so the saldo reflects it.
		terminal.getSettings().setGuides(EnumSet.of(Guides.ADVANCED_RETAIL, Guides.BANKING));
		open();
		terminal.transaction(PURCHASE, chf(1000));
		BalanceInquiryResponse inquiry = async ? async(RequestType.BALANCE_INQUIRY, terminal::balanceInquiryAsync)
				: terminal.balanceInquiry();
		// the card's limit less the purchase
		assertEquals(499000, inquiry.getAmountSaldo().getValue());
		assertTrue(receipt(inquiry.getPrintData(), Recipient.CARDHOLDER).contains("Balance CHF 4990.00"));

		ClientIdentificationResponse client = async
				? async(RequestType.CLIENT_IDENTIFICATION, terminal::clientIdentificationAsync) : terminal.clientIdentification();
		// Client identification reports the same saldo of 499000, the card's brand and a reference
		// number.
		assertEquals(499000, client.getAmountSaldo().getValue());
		assertEquals("Visa", client.getCardData().getBrandName());
		assertNotNull(client.getTransactionInformation().getSixTrxRefNum());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void refusalsReachTheCaller(boolean async) throws Exception {
		open();
		// Each request is refused with a different device code, so each of the three mappings to a
		// ResultCode is checked once: general error, invalid request and wrong state.
		device.setRefuse("Balance", SixmlTerminal.RC_GENERAL_ERROR);
		device.setRefuse("CounterRequest", SixmlTerminal.RC_INVALID_REQUEST);
		device.setRefuse("InitTransaction", SixmlTerminal.RC_WRONG_STATE);
		// The whole run sits inside assertRefused, so the code is checked for both the blocking
		// and the Async form.
		assertRefused(ResultCode.SIXML_GENERAL_ERROR, () -> run(async, RequestType.BALANCE, terminal::balance, terminal::balanceAsync));
		assertRefused(ResultCode.SIXML_INVALID_REQUEST, () -> counters(async, CounterType.ACTIVE));
		assertRefused(ResultCode.SIXML_WRONG_STATE, () -> run(async, RequestType.INIT_TRANSACTION,
				() -> terminal.initTransaction(false, chf(100), FunctionHint.PURCHASE),
				() -> terminal.initTransactionAsync(false, chf(100), FunctionHint.PURCHASE)));
	}
}
