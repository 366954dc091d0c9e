package com.velneria.timapi.statemachine.saferpay;

import com.velneria.timapi.Amount;
import com.velneria.timapi.TransactionData;
import com.velneria.timapi.backends.SixTransactionReference;
import com.velneria.timapi.protocol.saferpay.Alias;
import com.velneria.timapi.protocol.saferpay.CaptureReference;
import com.velneria.timapi.protocol.saferpay.Payment;
import com.velneria.timapi.protocol.saferpay.PaymentMeans;
import com.velneria.timapi.protocol.saferpay.Refund;
import com.velneria.timapi.protocol.saferpay.TransactionReference;

import java.math.BigDecimal;

/**
 * Converts the library's values to the elements of the Saferpay requests.
 */
public class ConvertTimApi2Saferpay {

	/** Decimals of the minor unit that Saferpay amounts are given in; two for every Currency constant */
	public static final int MINOR_UNIT_EXPONENT = 2;

	/**
	 * The amount in minor units with its ISO currency code, null for a null amount.
	 */
	public static com.velneria.timapi.protocol.saferpay.Amount convertAmount(final Amount in) {
		if (in == null) {
			return null;
		}
		com.velneria.timapi.protocol.saferpay.Amount out = new com.velneria.timapi.protocol.saferpay.Amount();
		out.setValue(BigDecimal.valueOf(in.getValue(), in.getExponent()).movePointRight(MINOR_UNIT_EXPONENT).longValueExact());
		out.setCurrencyCode(in.getCurrency().name());
		return out;
	}

	public static Payment createPayment(final Amount amount) {
		Payment payment = new Payment();
		payment.setAmount(convertAmount(amount));
		return payment;
	}

	public static Refund createRefund(final Amount amount) {
		Refund refund = new Refund();
		refund.setAmount(convertAmount(amount));
		return refund;
	}

	/**
	 * Payment means by the Saferpay alias of the transaction data.
	 */
	public static PaymentMeans createPaymentMeans(final TransactionData data) {
		Alias alias = new Alias();
		alias.setId(data.getSaferpayAlias());
		PaymentMeans paymentMeans = new PaymentMeans();
		paymentMeans.setAlias(alias);
		return paymentMeans;
	}

	/**
	 * The reference's transaction id is null when sixTrxRefNum is not a Saferpay reference.
	 */
	public static TransactionReference createTransactionReference(final String sixTrxRefNum) {
		TransactionReference reference = new TransactionReference();
		reference.setTransactionId(getSaferpayTransactionId(sixTrxRefNum));
		return reference;
	}

	/**
	 * The reference's transaction id is null when sixTrxRefNum is not a Saferpay reference.
	 */
	public static CaptureReference createCaptureReference(final String sixTrxRefNum) {
		CaptureReference reference = new CaptureReference();
		reference.setTransactionId(getSaferpayTransactionId(sixTrxRefNum));
		return reference;
	}

	private static String getSaferpayTransactionId(final String sixTrxRefNum) {
		try {
			SixTransactionReference reference = new SixTransactionReference(sixTrxRefNum);
			if (reference.getSourceId() == SixTransactionReference.SourceID.SOURCE_SAFERPAY
					&& reference.getReferenceType() == SixTransactionReference.ReferenceType.REFTYPE_TRANSACTION_ID) {
				return reference.getReference();
			}
		} catch (IllegalArgumentException e) {
			// not a SIX transaction reference
		}
		return null;
	}
}
