package com.velneria.timapi;

import com.velneria.timapi.constants.Reason;
import com.velneria.timapi.constants.UpdateStatus;

import java.util.List;

/**
 * Default terminal listener class.
 * <p>
 * Subclasses, in particular in-store integrators, should implement their
 * individual behaviour instead.
 */
public class DefaultTerminalListener implements TerminalListener {
	
    /**
     * See {@link TerminalListener#errorNotification(Terminal, TimException)}.
     * <br/>
     * Default implementation: Process print receipts of exception.
     */
    public void errorNotification(Terminal terminal, TimException exception) {
    	// Error receipts are processed and printed through processPrintReceipts; unlike the
    	// completion callbacks, requestCompleted is not called here.
    	PrintData pd = exception.getPrintData();
    	if (pd != null) {
    		processPrintReceipts(terminal, pd);
    	}
    }
    
    /**
     * See {@link TerminalListener#activateCompleted(TimEvent, ActivateResponse)}.
     */
    public void activateCompleted(TimEvent event, ActivateResponse response) {
        // Receipts are printed only when at least one is present, and always before
        // requestCompleted. This print data does not go through Convenience, and requestCompleted
        // receives the response unchanged.
        if (response != null && response.getPrintData() != null && !response.getPrintData().getReceipts().isEmpty())
            printReceipts(event.getTerminal(), response.getPrintData());
        // requestCompleted runs whether or not the response is null or holds receipts.
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#activateServiceMenuCompleted(TimEvent)}.
     */
    public void activateServiceMenuCompleted(TimEvent event) {
        // Callbacks without a result pass null as the response to requestCompleted.
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#applicationInformationCompleted(TimEvent)}.
     */
    public void applicationInformationCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#balanceCompleted(TimEvent, BalanceResponse)}.
     */
    public void balanceCompleted(TimEvent event, BalanceResponse response) {
        if (response != null && response.getPrintData() != null && !response.getPrintData().getReceipts().isEmpty())
            printReceipts(event.getTerminal(), response.getPrintData());
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#changeSettingsCompleted(TimEvent)}.
     */
    public void changeSettingsCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#closeDialogModeCompleted(TimEvent)}.
     */
    public void closeDialogModeCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#closeMaintenanceWindowCompleted(TimEvent)}.
     */
    public void closeMaintenanceWindowCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#closeReaderCompleted(TimEvent)}.
     */
    public void closeReaderCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#commitCompleted(TimEvent, PrintData)}.
     */
    public void commitCompleted(TimEvent event, PrintData response) {
    	// Here the print data itself is the result, so the same object is printed and then passed
    	// on.
    	if (response != null && !response.getReceipts().isEmpty())
            printReceipts(event.getTerminal(), response);
    	requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#connectCompleted(TimEvent)}.
     */
    public void connectCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#counterRequestCompleted(TimEvent, Counters)}.
     */
    public void counterRequestCompleted(TimEvent event, Counters response) {
        // Results without print data are forwarded unchanged.
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#deactivateCompleted(TimEvent, DeactivateResponse)}.
     */
    public void deactivateCompleted(TimEvent event, DeactivateResponse response) {
        if (response != null && response.getPrintData() != null && !response.getPrintData().getReceipts().isEmpty())
            printReceipts(event.getTerminal(), response.getPrintData());
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#dccRatesCompleted(TimEvent, PrintData)}.
     */
    public void dccRatesCompleted(TimEvent event, PrintData response) {
    	if (response != null && !response.getReceipts().isEmpty())
            printReceipts(event.getTerminal(), response);
    	requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#disconnected(Terminal, TimException)}
     */
	public void disconnected(Terminal terminal, TimException exception) {
    }

	/**
	 * See {@link TerminalListener#ejectCardCompleted(TimEvent)}.
	 */
	public void ejectCardCompleted(TimEvent event) {
		requestCompleted(event, null);
	}
	
    /**
     * See {@link TerminalListener#hardwareInformationCompleted(TimEvent, HardwareInformationResponse)}.
     */
    public void hardwareInformationCompleted(TimEvent event, HardwareInformationResponse response) {
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#initTransactionCompleted(TimEvent, CardData)}.
     */
    public void initTransactionCompleted(TimEvent event, CardData response) {
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#initTransactionWithDialogCompleted(TimEvent, InitTransactionResponse)}.
     */
    public void initTransactionWithDialogCompleted(TimEvent event, InitTransactionResponse response) {
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#loginCompleted(TimEvent)}.
     */
    public void loginCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#logoutCompleted(TimEvent)}.
     */
    public void logoutCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#openDialogModeCompleted(TimEvent)}.
     */
    public void openDialogModeCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#openMaintenanceWindowCompleted(TimEvent)}.
     */
    public void openMaintenanceWindowCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#openReaderCompleted(TimEvent)}.
     */
    public void openReaderCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#rebootCompleted(TimEvent)}.
     */
    public void rebootCompleted(TimEvent event) {
        requestCompleted(event, null);
    }

    /**
     * See {@link TerminalListener#reconciliationCompleted(TimEvent, ReconciliationResponse)}.
     */
    public void reconciliationCompleted(TimEvent event, ReconciliationResponse response) {
        if (response != null && response.getPrintData() != null && !response.getPrintData().getReceipts().isEmpty())
            printReceipts(event.getTerminal(), response.getPrintData());
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#receiptRequestCompleted(TimEvent, ReceiptRequestResponse)}.
     */
    public void receiptRequestCompleted(TimEvent event, ReceiptRequestResponse response) {
        if (response != null && response.getPrintData() != null && !response.getPrintData().getReceipts().isEmpty())
            printReceipts(event.getTerminal(), response.getPrintData());
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#reconfigCompleted(TimEvent, PrintData)}.
     */
    public void reconfigCompleted(TimEvent event, PrintData response) {
    	if (response != null && !response.getReceipts().isEmpty())
            printReceipts(event.getTerminal(), response);
    	requestCompleted(event, response);
    }
	
    /**
     * See {@link TerminalListener#rollbackCompleted(TimEvent, PrintData)}.
     */
    public void rollbackCompleted(TimEvent event, PrintData response) {
    	if (response != null && !response.getReceipts().isEmpty())
            printReceipts(event.getTerminal(), response);
    	requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#softwareUpdateCompleted(TimEvent, UpdateStatus)}.
     */
    public void softwareUpdateCompleted(TimEvent event, UpdateStatus response) {
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#systemInformationCompleted(TimEvent, SystemInformationResponse)}.
     */
    public void systemInformationCompleted(TimEvent event, SystemInformationResponse response) {
        requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#terminalStatusChanged(Terminal)}.
     */
    public void terminalStatusChanged(Terminal terminal) {
    }

    /**
     * See {@link TerminalListener#transactionCompleted(TimEvent, TransactionResponse)}.
     */
    public void transactionCompleted(TimEvent event, TransactionResponse response) {
    	// The response's receipts are processed through Convenience and printed; the response
    	// handed to requestCompleted then carries the processed receipts.
    	if (response != null) {
    		PrintData printData = response.getPrintData();
    		if (printData != null) {
    			PrintData print = processPrintReceipts(event.getTerminal(), printData);
    			if (print != null) {
    				// The response is rebuilt field by field with new print data: processed
    				// receipts but the original receipt items. A field left out of this call would
    				// be missing from what requestCompleted receives.
    				response = new TransactionResponse(response.getTransactionType(), response.getAmount(), response.getAmountOther(), response.getAmountDue(),
    						response.getAmountDcc(), response.getAmountSaldo(),
                            response.getTransactionInformation(), response.getDccDisclaimer(), response.getCardData(), 
                            new PrintData(print.getReceipts(), printData.getReceiptItems()),
                            response.getAmountTip(), response.getAdditionalInfo(), response.getBasket(), response.getLoyaltyCashbackAmount());
    			}
    		}
    	}
    	// A failed transaction can carry its own receipts. They are processed and printed the same
    	// way, independently of any response receipts handled above.
    	if (event.getException() != null) {
    		PrintData printData = event.getException().getPrintData();
    		if (printData != null) {
    			PrintData print = processPrintReceipts(event.getTerminal(), printData);
    			if (print != null) {
    				// The exception is updated in place, so anyone reading it after this callback
    				// sees the processed receipts.
    				event.getException().setPrintData(new PrintData(print.getReceipts(), printData.getReceiptItems()));
    			}
    		}
    	}
    	// Called once after both the response and the exception receipts have been handled, so
    	// subclasses see the printReceipts calls first.
    	requestCompleted(event, response);
    }

    /**
     * See {@link TerminalListener#clientIdentificationCompleted(TimEvent, ClientIdentificationResponse)}.
     */
    public void clientIdentificationCompleted(TimEvent event, ClientIdentificationResponse response) {
    	// ClientIdentificationResponse holds no print data, so only receipts attached to the
    	// exception are processed.
    	if (event.getException() != null) {
    		PrintData printData = event.getException().getPrintData();
    		if (printData != null) {
    			PrintData print = processPrintReceipts(event.getTerminal(), printData);
    			if (print != null) {
    				event.getException().setPrintData(new PrintData(print.getReceipts(), printData.getReceiptItems()));
    			}
    		}
    	}
        requestCompleted(event, response);
    }
    
    /**
     * See {@link TerminalListener#keyPressed(Terminal, Reason)}.
     * <br/>
     * Default implementation: Do nothing.
     */
    public void keyPressed(Terminal terminal, Reason reason) {
    }
    
    /**
     * See {@link TerminalListener#screenshot(Terminal, ScreenshotInformation)}.
     * <br/>
     * Default implementation: Do nothing.
     */
    public void screenshot(Terminal terminal, ScreenshotInformation screenshotInformation) {
    }
    
    /**
     * See {@link TerminalListener#showSignatureCaptureCompleted(TimEvent, ShowSignatureCaptureResponse)}.
     */
	public void showSignatureCaptureCompleted(TimEvent event, ShowSignatureCaptureResponse response) {
        requestCompleted(event, response);
	}
	
    /**
     * See {@link TerminalListener#showDialogCompleted(TimEvent, ShowDialogResponse)}.
     */
	public void showDialogCompleted(TimEvent event, ShowDialogResponse response) {
        requestCompleted(event, response);
	}
	
    /**
     * See {@link TerminalListener#sendCardCommandCompleted(TimEvent, List)}.
     */
	public void sendCardCommandCompleted(TimEvent event, List<CommandResponse> response) {
        requestCompleted(event, response);
	}

    /**
     * See {@link TerminalListener#printOnTerminal(TimEvent)}.
     */
	public void printOnTerminal(TimEvent event) {
		requestCompleted(event, null);
	}
	
    /**
     * See {@link TerminalListener#balanceInquiryCompleted(TimEvent, BalanceInquiryResponse)}
     */
    public void balanceInquiryCompleted(TimEvent event, BalanceInquiryResponse response) {
    	if (response != null && response.getPrintData() != null && !response.getPrintData().getReceipts().isEmpty())
    		printReceipts(event.getTerminal(), response.getPrintData());
    	requestCompleted(event, response);
	}
	
    /**
     * See {@link TerminalListener#licenseChanged(Terminal)}
     */
	public void licenseChanged(Terminal terminal) {
		
	}

    /**
     * See {@link TerminalListener#vasInfo(Terminal, VasCheckoutInformation)}
     */
	public void vasInfo(Terminal terminal, VasCheckoutInformation vasCheckoutInformation) {
		
	}
	
    /**
     * See {@link TerminalListener#startCheckoutCompleted(TimEvent)}.
     */
	public void startCheckoutCompleted(TimEvent event) {
		requestCompleted(event, null);
	}
	
    /**
     * See {@link TerminalListener#finishCheckoutCompleted(TimEvent, VasCheckoutInformation)}.
     */
	public void finishCheckoutCompleted(TimEvent event, VasCheckoutInformation response) {
		requestCompleted(event, response);
	}

    /**
     * See {@link TerminalListener#deviceMaintenanceCompleted(TimEvent)}.
     */
	public void deviceMaintenanceCompleted(TimEvent event) {
		requestCompleted(event, null);
	}

    /**
     * See {@link TerminalListener#requestAliasCompleted(TimEvent, String)}.
     */
	public void requestAliasCompleted(TimEvent event, String response) {
		requestCompleted(event, response);
	}

    /**
     * See {@link TerminalListener#provideVasResultCompleted(TimEvent, VasResult)}.
     */
	public void provideVasResultCompleted(TimEvent event, VasResult response) {
		requestCompleted(event, response);
	}
	
    /**
     * See {@link TerminalListener#provideLoyaltyBasketCompleted(TimEvent, List)}
     */
	public void provideLoyaltyBasketCompleted(TimEvent event, List<LoyaltyItem> loyaltyItems) {
		requestCompleted(event, loyaltyItems);
	}
	
    /**
     * See {@link TerminalListener#loyaltyDataCompleted(TimEvent, CardData)}
     */
	public void loyaltyDataCompleted(TimEvent event, CardData cardData) {
		requestCompleted(event, cardData);
	}

    /**
     * See {@link TerminalListener#deferredAuth(Terminal, TransactionResponse)}.
     * <br/>
     * Default implementation: Process print receipts of response.
     */
	public void deferredAuth(Terminal terminal, TransactionResponse response) {
		// Receipts are processed and printed, but the processed result is discarded and
		// requestCompleted is not called.
		if (response != null) {
			PrintData pd = response.getPrintData();
			if (pd != null) {
				processPrintReceipts(terminal, pd);
			}
		}
	}
	
    /**
     * Called by the completion callbacks of this class with the event and the response.
     * <br/>
     * Default implementation: Do nothing.
     */
	public void requestCompleted(TimEvent event, Object response) {
	}
	
    /**
     * Called by this class when print data with receipts is present.
     * <br/>
     * Default implementation: Do nothing.
     */
	public void printReceipts(Terminal terminal, PrintData printData) {
	}

	/*
     * Processes print data via Convenience and prints the resulting receipts if any.
     * Returns the processed print data.
     */
	protected PrintData processPrintReceipts(Terminal terminal, PrintData printData) {
		// null is returned unchanged. Otherwise the processed data replaces the input, receipts
		// are printed only if any remain, and the processed data is returned even when it holds no
		// receipts.
		if(printData != null) {
			PrintData pd = Convenience.processPrintReceipts(terminal, printData);
			if(!pd.getReceipts().isEmpty()) {
				printReceipts(terminal, pd);
			}
			printData = pd;
		}
		return printData;
	}

    /**
     * String representation of listener. Class name of listener.
     */
	@Override
    public String toString() {
        // getCanonicalName returns null for local and anonymous classes, so those fall back to the
        // binary name.
        String canonicalName = getClass().getCanonicalName();
        if (canonicalName == null) {
            canonicalName = getClass().getName();
        }
        return canonicalName;
    }

}
