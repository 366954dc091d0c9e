/*
 * Drives the action, guide-gated and notification calls of BackendSixml through a Terminal
 * connected to the SixmlTerminal device set up by SixmlTestBase. Most tests run twice, once with
 * the blocking call and once with its Async form, chosen by the async flag passed to the run and
 * async helpers together with the RequestType. Tests share the base's terminal, the device and the
 * callbacks queue. await returns a recorded callback's arguments as an array, read here by index.
 * Guides are set in the settings before open(), and each call is checked from the Terminal's side
 * (status, response, callback) and from what the device logged as received.
 */
package com.velneria.timapi.backends;

import com.velneria.timapi.CardData;
import com.velneria.timapi.CommandRequest;
import com.velneria.timapi.CommandResponse;
import com.velneria.timapi.LoyaltyItem;
import com.velneria.timapi.ScreenshotInformation;
import com.velneria.timapi.ShowDialogRequest;
import com.velneria.timapi.ShowDialogResponse;
import com.velneria.timapi.ShowSignatureCaptureRequest;
import com.velneria.timapi.ShowSignatureCaptureResponse;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalSettings;
import com.velneria.timapi.TimEvent;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.VasCheckoutInformation;
import com.velneria.timapi.VasResult;
import com.velneria.timapi.constants.CardReaderStatus;
import com.velneria.timapi.constants.ConnectionStatus;
import com.velneria.timapi.constants.CounterType;
import com.velneria.timapi.constants.FunctionHint;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.ImageFileFormat;
import com.velneria.timapi.constants.LoyaltyFunctionType;
import com.velneria.timapi.constants.MaintenanceType;
import com.velneria.timapi.constants.ManagementStatus;
import com.velneria.timapi.constants.Reason;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.ResourceId;
import com.velneria.timapi.constants.ResponseType;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.TransactionType;
import com.velneria.timapi.constants.VasInfoListType;
import com.velneria.timapi.constants.VasInfoType;
import com.velneria.timapi.stubs.SixmlTerminal;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The action calls of the SIXml backend, what the stand-in terminal sends unasked, keep-alive, and
 * ForwardListener.
 */
class SixmlActionsTest extends SixmlTestBase {

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void cardReader(boolean async) throws Exception {
		// Guides are set before open(). callOfAGuideNeedsTheGuideInTheSettings shows that a call
		// whose guide is missing from the settings is refused locally.
		terminal.getSettings().setGuides(EnumSet.of(Guides.UNATTENDED));
		open();
		// The reader is closed first so that the refused initTransaction proves the close took
		// effect, and it is reopened before a card can be read.
		run(async, RequestType.CLOSE_READER, terminal::closeReader, terminal::closeReaderAsync);
		// a closed reader reads no card
		assertRefused(ResultCode.SIXML_WRONG_STATE, () -> terminal.initTransaction(false, chf(100), FunctionHint.PURCHASE));
		run(async, RequestType.OPEN_READER, terminal::openReader, terminal::openReaderAsync);
		// initTransaction leaves a card in the reader, which ejectCard then removes. waitFor polls
		// because the status may change only after the call returns.
		terminal.initTransaction(false, chf(100), FunctionHint.PURCHASE);
		waitFor("inserted card", () -> terminal.getTerminalStatus().getCardReaderStatus() == CardReaderStatus.CARD_INSERTED);
		run(async, RequestType.EJECT_CARD, terminal::ejectCard, terminal::ejectCardAsync);
		waitFor("empty reader", () -> terminal.getTerminalStatus().getCardReaderStatus() == CardReaderStatus.CARD_READER_EMPTY);
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void maintenance(boolean async) throws Exception {
		// the statistics come with the unattended guide only; device maintenance needs the remote guide
		terminal.getSettings().setGuides(EnumSet.of(Guides.UNATTENDED, Guides.REMOTE));
		open();
		run(async, RequestType.OPEN_MAINTENANCE_WINDOW, terminal::openMaintenanceWindow, terminal::openMaintenanceWindowAsync);
		// The device reports the maintenance window in the hardware statistics as "1" while it is
		// open and "0" after closing, so reading it before and after shows both calls reached the
		// device.
		assertEquals("1", terminal.hardwareInformation().getStatistics().get("MaintenanceWindow"));
		run(async, RequestType.ACTIVATE_SERVICE_MENU, terminal::activateServiceMenu, terminal::activateServiceMenuAsync);
		run(async, RequestType.DEVICE_MAINTENANCE, () -> terminal.deviceMaintenance(MaintenanceType.CLEANING),
				() -> terminal.deviceMaintenanceAsync(MaintenanceType.CLEANING));
		run(async, RequestType.CLOSE_MAINTENANCE_WINDOW, terminal::closeMaintenanceWindow, terminal::closeMaintenanceWindowAsync);
		assertEquals("0", terminal.hardwareInformation().getStatistics().get("MaintenanceWindow"));
		// These two calls return nothing to check, so their arrival is checked through the message
		// names the device logged.
		assertTrue(device.getReceived().containsAll(List.of("ActivateServiceMenu", "DeviceMaintenance")), device.getReceived().toString());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void dialogs(boolean async) throws Exception {
		terminal.getSettings().setGuides(EnumSet.of(Guides.DIALOG));
		open();
		run(async, RequestType.OPEN_DIALOG_MODE, terminal::openDialogMode, terminal::openDialogModeAsync);
		// Dialog mode shows as the DIALOG management status and returns to OPEN after
		// closeDialogMode below.
		waitFor("dialog status", () -> terminal.getTerminalStatus().getManagementStatus() == ManagementStatus.DIALOG);

		// The device answers the next dialog with this input, so the response must carry the same
		// value with reason KEY_OK.
		device.setDialogInput("48213");
		ShowDialogRequest dialog = new ShowDialogRequest();
		dialog.setResourceId(ResourceId.ENTER_MILEAGE);
		dialog.setLanguage("en");
		dialog.setTimeout(30);
		// Both branches yield a ShowDialogResponse: the Async form's response is taken from its
		// SHOW_DIALOG completion.
		ShowDialogResponse shown = async ? async(RequestType.SHOW_DIALOG, () -> terminal.showDialogAsync(dialog))
				: terminal.showDialog(dialog);
		assertEquals(Reason.KEY_OK, shown.getReason());
		assertEquals("48213", shown.getInputValue());

		ShowSignatureCaptureRequest capture = new ShowSignatureCaptureRequest();
		capture.setImageFileFormat(ImageFileFormat.PNG);
		capture.setImageWidth(200);
		capture.setImageHeight(80);
		capture.setTimeout(30);
		ShowSignatureCaptureResponse signature = async
				? async(RequestType.SHOW_SIGNATURE_CAPTURE, () -> terminal.showSignatureCaptureAsync(capture))
				: terminal.showSignatureCapture(capture);
		assertEquals(ImageFileFormat.PNG, signature.getImageFileFormat());
		assertEquals(200, signature.getImageWidth());
		assertEquals(80, signature.getImageHeight());
		// Only the first four bytes are compared. 0x89 followed by P, N, G opens a PNG file, which
		// shows the image data matches the requested format, as do the echoed width and height.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(signature.getSignatureData(), 4));

		run(async, RequestType.CLOSE_DIALOG_MODE, terminal::closeDialogMode, terminal::closeDialogModeAsync);
		waitFor("open status", () -> terminal.getTerminalStatus().getManagementStatus() == ManagementStatus.OPEN);
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void cardCommandsAndPrinting(boolean async) throws Exception {
		terminal.getSettings().setGuides(EnumSet.of(Guides.DIALOG));
		open();
		CommandRequest select = new CommandRequest();
		// Each CommandRequest carries an order number that its CommandResponse repeats, so replies
		// can be matched to requests when a list of several is sent.
		select.setOrderNumber(1);
		select.setCardCommand(HexFormat.of().parseHex("00A4040007A0000000031010"));
		List<CommandResponse> responses = async
				? async(RequestType.SEND_CARD_COMMAND, () -> terminal.sendCardCommandAsync(List.of(select)))
				: terminal.sendCardCommand(List.of(select));
		assertEquals(1, responses.size());
		assertEquals(1, responses.get(0).getOrderNumber());
		assertEquals(ResponseType.SUCCESS, responses.get(0).getResponseType());
		// the stand-in's card echoes the command's data with 90 00
		assertEquals("A00000000310109000", HexFormat.of().withUpperCase().formatHex(responses.get(0).getCardResponse()));

		run(async, RequestType.PRINT_ON_TERMINAL, () -> terminal.printOnTerminal("Thank you"),
				() -> terminal.printOnTerminalAsync("Thank you"));
		// The device records printed text, so this equality shows the text arrived unchanged and
		// exactly once.
		assertEquals(List.of("Thank you"), device.getPrinted());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void loyaltyAndCheckout(boolean async) throws Exception {
		terminal.getSettings().setGuides(EnumSet.of(Guides.VALUE_ADDED_SERVICES));
		open();
		CardData card = async
				? async(RequestType.LOYALTY_DATA, () -> terminal.loyaltyDataAsync(LoyaltyFunctionType.IDENTIFY, "CUST-77", null, true))
				: terminal.loyaltyData(LoyaltyFunctionType.IDENTIFY, "CUST-77", null, true);
		// Loyalty information maps a string key to raw bytes. Under key "1" the device returns the
		// customer id sent with IDENTIFY, decoded here as UTF-8.
		assertEquals("CUST-77", new String(card.getLoyaltyInformation().get("1"), StandardCharsets.UTF_8));

		// The checkout is a pair of calls: startCheckout opens it, and finishCheckout returns
		// VasCheckoutInformation with the basket flag set and one loyalty entry.
		run(async, RequestType.START_CHECKOUT, terminal::startCheckout, terminal::startCheckoutAsync);
		VasCheckoutInformation checkout = async ? async(RequestType.FINISH_CHECKOUT, terminal::finishCheckoutAsync)
				: terminal.finishCheckout();
		assertEquals(Boolean.TRUE, checkout.getProvideBasket());
		assertEquals(1, checkout.getLoyaltyInformation().size());
		// no checkout is running any more
		assertRefused(ResultCode.SIXML_WRONG_STATE, terminal::finishCheckout);

		LoyaltyItem item = new LoyaltyItem();
		item.setItemId("4711");
		item.setProdDescription("Coffee");
		item.setAmount(chf(450));
		List<LoyaltyItem> basket = async
				? async(RequestType.PROVIDE_LOYALTY_BASKET, () -> terminal.provideLoyaltyBasketAsync(List.of(item)))
				: terminal.provideLoyaltyBasket(List.of(item));
		assertEquals("4711", basket.get(0).getItemId());
		// The 450 cent item comes back with a discount of 45, a tenth of it, and an item total of
		// 450 - 45 = 405.
		assertEquals(45, basket.get(0).getLoyaltyDiscounts().get(0).getValue());
		assertEquals(405, basket.get(0).getAmountTotal().getValue());

		// The VAS result is sent and echoed back. Equal type and equal one-entry map show nothing
		// was lost converting it to SIXml and back.
		VasResult result = new VasResult(VasInfoListType.LOYALTY, Map.of(VasInfoType.POINTS, "120"));
		VasResult echoed = async ? async(RequestType.PROVIDE_VAS_RESULT, () -> terminal.provideVasResultAsync(result))
				: terminal.provideVasResult(result);
		assertEquals(VasInfoListType.LOYALTY, echoed.getVasInfoListType());
		assertEquals(Map.of(VasInfoType.POINTS, "120"), echoed.getVasInformation());
	}

	@Test
	void callOfAGuideNeedsTheGuideInTheSettings() throws Exception {
		open();
		// Without DIALOG in the guides, the Async call fails with API_DISABLED_FEATURE before any
		// message leaves, as the device log confirms. Adding the guide afterwards, without
		// reconnecting, makes the same call go through.
		assertRefused(ResultCode.API_DISABLED_FEATURE, terminal::openDialogModeAsync);
		assertFalse(device.getReceived().contains("OpenDialogMode"), device.getReceived().toString());
		terminal.getSettings().setGuides(EnumSet.of(Guides.DIALOG));
		terminal.openDialogMode();
		assertTrue(device.getReceived().contains("OpenDialogMode"), device.getReceived().toString());
	}

	@Test
	void notificationsToTheTerminal() throws Exception {
		terminal.getSettings().setGuides(EnumSet.of(Guides.UNATTENDED));
		open();
		// The language set here is reported back by the following initTransaction's card data.
		terminal.changeLanguageForRequest("fr");
		assertEquals("fr", terminal.initTransaction(false, chf(100), FunctionHint.PURCHASE).getLanguage());
		// Ejecting leaves the reader empty before the purchase below.
		terminal.ejectCard();

		// an amount adjustment changes the running transaction
		device.setDelay("Purchase", 1000);
		// The one second delay keeps the purchase running at the device long enough for the
		// adjustment and holdCommit to be sent during it.
		terminal.transactionAsync(TransactionType.PURCHASE, chf(1000));
		waitFor("purchase at the device", () -> device.getReceived().contains("Purchase"));
		// Lowers the running amount from 1000 to 900. The TRANSACTION callback then reports 900,
		// and the active counter shows one transaction of 900.
		terminal.amtAdjustment(chf(900));
		// with auto-commit, a commit held back during the transaction goes to the device
		terminal.holdCommit();
		// Index 2 of the recorded TRANSACTION callback holds the TransactionResponse.
		assertEquals(900, ((TransactionResponse) await(callbacks, RequestType.TRANSACTION)[2]).getAmount().getValue());
		terminal.commit();
		assertTrue(device.getReceived().containsAll(List.of("HoldCommit", "Commit")), device.getReceived().toString());
		assertArrayEquals(new long[] { 1, 900 }, totals(terminal.counterRequest(CounterType.ACTIVE)));

		// screenshot() gives no result directly; the image arrives through the screenshot
		// callback, as a 320 by 240 PNG.
		terminal.screenshot();
		ScreenshotInformation screenshot = (ScreenshotInformation) await(callbacks, "screenshot")[1];
		assertEquals(ImageFileFormat.PNG, screenshot.getImageFileFormat());
		assertEquals(320, screenshot.getImageWidth());
		assertEquals(240, screenshot.getImageHeight());
	}

	@Test
	void notificationsFromTheTerminal() throws Exception {
		terminal.getSettings().setGuides(EnumSet.of(Guides.VALUE_ADDED_SERVICES));
		open();
		// Each send call makes the device push an unasked message. The test awaits the callback of
		// that name and checks its second argument.
		device.sendKeyPress("KeyStop");
		assertEquals(Reason.KEY_STOP, await(callbacks, "keyPressed")[1]);

		// The deferred authorisation of 4500 reaches the ECR as a PURCHASE TransactionResponse
		// with a reference number and is booked in the active counter as one transaction of 4500.
		device.sendDeferredAuth(4500, "CHF", 2);
		TransactionResponse deferred = (TransactionResponse) await(callbacks, "deferredAuth")[1];
		assertEquals(TransactionType.PURCHASE, deferred.getTransactionType());
		assertEquals(4500, deferred.getAmount().getValue());
		assertNotNull(deferred.getTransactionInformation().getSixTrxRefNum());
		assertArrayEquals(new long[] { 1, 4500 }, totals(terminal.counterRequest(CounterType.ACTIVE)));

		// The device's general error code maps to SIXML_GENERAL_ERROR, and its text becomes the
		// exception message. The exception is delivered through the errorNotification callback,
		// not thrown.
		device.sendError(SixmlTerminal.RC_GENERAL_ERROR, "Printer out of paper");
		TimException error = (TimException) await(callbacks, "errorNotification")[1];
		assertEquals(ResultCode.SIXML_GENERAL_ERROR, error.getResultCode());
		assertEquals("Printer out of paper", error.getMessage());

		// The customer is identified before the device pushes its VAS info; the checkout info that
		// arrives has the basket flag set.
		terminal.loyaltyData(LoyaltyFunctionType.IDENTIFY, "CUST-77", null, false);
		device.sendVasInfo();
		assertEquals(Boolean.TRUE, ((VasCheckoutInformation) await(callbacks, "vasInfo")[1]).getProvideBasket());

		device.sendScreenshot();
		assertEquals(320, ((ScreenshotInformation) await(callbacks, "screenshot")[1]).getImageWidth());

		device.sendLicenseChanged(new byte[] { 1, 2, 3 });
		await(callbacks, "licenseChanged");

		// the terminal going away ends the running request and the connection
		device.setDelay("Balance", 5000);
		terminal.balanceAsync();
		waitFor("balance at the device", () -> device.getReceived().contains("Balance"));
		device.stop();
		TimEvent lost = (TimEvent) await(callbacks, RequestType.BALANCE)[1];
		assertEquals(ResultCode.API_CONNECTION_LOST_TERMINAL, lost.getException().getResultCode());
		await(callbacks, "disconnected");
		assertEquals(ConnectionStatus.DISCONNECTED, terminal.getTerminalStatus().getConnectionStatus());
	}

	@Test
	@Timeout(value = 90, unit = TimeUnit.SECONDS)
	void keepAliveBothWaysAndDisconnectWhenUnanswered() throws Exception {
		terminal.connect();
		terminal.login();
		// the device's keep-alive is answered
		device.sendKeepAlive();
		// Counts the keep-alive answers the device got back; exactly 1 means its own keep-alive
		// was answered once.
		waitFor("answer to the keep-alive", () -> device.getKeepAlivesReceived() == 1);

		// the ECR sends its own every 10 s; unanswered for 22 s, it drops the connection (timings of StateMachine)
		device.setAnswerKeepAlive(false);
		// The 15 s wait covers one 10 s interval. The 35 s wait below covers the 22 s limit with
		// margin, and all of it fits inside the 90 s timeout.
		waitFor("keep-alive of the ECR", 15, () -> device.getKeepAlivesReceived() > 1);
		// When the connection ends this way, the disconnected callback carries null as its second
		// argument.
		assertNull(await(callbacks, "disconnected", 35)[1]);
		assertEquals(ConnectionStatus.DISCONNECTED, terminal.getTerminalStatus().getConnectionStatus());
		// The device must also see the connection closed, not only the ECR reporting DISCONNECTED.
		waitFor("closed connection", () -> !device.isConnected());
	}

	@Test
	void forwardListenerPassesCallbacksToItsBackend() throws Exception {
		// as a program uses it: the callbacks of one terminal passed on into a backend of its own
		Terminal other = new Terminal(new TerminalSettings());
		BackendSixml backend = new BackendSixml(other);
		BlockingQueue<Object[]> forwarded = new LinkedBlockingQueue<>();
		backend.addListener(recorder(forwarded));
		// ForwardListener takes terminal's callbacks and passes them to backend, whose recorder
		// listener fills forwarded.
		terminal.addTerminalListener(new ForwardListener(backend));
		try {
			terminal.connect();
			// A null exception in the forwarded CONNECT event means the connection succeeded.
			assertNull(((TimEvent) await(forwarded, RequestType.CONNECT)[1]).getException());
			await(forwarded, "terminalStatusChanged");
			terminal.login();
			terminal.activate();
			TransactionResponse purchase = terminal.transaction(TransactionType.PURCHASE, chf(700));
			Object[] completed = await(forwarded, RequestType.TRANSACTION);
			// The forwarded event carries other as its terminal, while the response carries the
			// same reference number that the caller got.
			assertSame(other, ((TimEvent) completed[1]).getTerminal());
			assertEquals(purchase.getTransactionInformation().getSixTrxRefNum(),
					((TransactionResponse) completed[2]).getTransactionInformation().getSixTrxRefNum());

			// The refusal is thrown to the caller of balance and is also forwarded as a BALANCE
			// event carrying the mapped SIXML_INVALID_REQUEST code.
			device.setRefuse("Balance", SixmlTerminal.RC_INVALID_REQUEST);
			assertThrows(TimException.class, terminal::balance);
			assertEquals(ResultCode.SIXML_INVALID_REQUEST,
					((TimEvent) await(forwarded, RequestType.BALANCE)[1]).getException().getResultCode());

			device.sendKeyPress("KeyOk");
			assertEquals(Reason.KEY_OK, await(forwarded, "keyPressed")[1]);
			device.sendLicenseChanged(new byte[] { 4 });
			await(forwarded, "licenseChanged");
			terminal.disconnect();
			await(forwarded, "disconnected");
		} finally {
			// Both are disposed in finally, even when an assertion fails, because they belong to
			// this test and not to the base's shared terminal.
			backend.dispose();
			other.dispose();
		}
	}
}
