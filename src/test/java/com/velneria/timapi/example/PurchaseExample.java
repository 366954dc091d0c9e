package com.velneria.timapi.example;

import com.velneria.timapi.Amount;
import com.velneria.timapi.Receipt;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalSettings;
import com.velneria.timapi.TimException;
import com.velneria.timapi.TransactionResponse;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.TransactionType;

/**
 * Example: connects to a SIXml terminal, logs in, activates, makes a purchase of the amount given
 * on the command line, prints the result and its receipts, then deactivates, logs out and
 * disconnects.
 * Usage: PurchaseExample host port amount [currency], the amount in minor units (1250 = 12.50).
 */
public class PurchaseExample {

	public static void main(String[] args) throws TimException {
		TerminalSettings settings = new TerminalSettings();
		settings.setConnectionIPString(args[0]);
		settings.setConnectionIPPort(Integer.parseInt(args[1]));
		Currency currency = Currency.withCode(args.length > 3 ? args[3] : "CHF");

		Terminal terminal = new Terminal(settings);
		try {
			terminal.connect();
			terminal.login();
			terminal.activate();

			TransactionResponse response = terminal.transaction(TransactionType.PURCHASE,
					new Amount(Long.parseLong(args[2]), currency, currency.getExponent()));
			System.out.println("Purchase of " + response.getAmount().getValue() + " " + currency
					+ ", transaction reference " + response.getTransactionInformation().getSixTrxRefNum());
			if (response.getPrintData() != null) {
				for (Receipt receipt : response.getPrintData().getReceipts()) {
					System.out.println("--- " + receipt.getRecipient() + " ---");
					System.out.println(receipt.getValue());
				}
			}

			terminal.deactivate();
			terminal.logout();
			terminal.disconnect();
		} finally {
			terminal.dispose();
		}
	}
}
