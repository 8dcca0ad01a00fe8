       IDENTIFICATION DIVISION.
       PROGRAM-ID. ACCTUPD.
      * Account update: interest, dates and the account menu.
       ENVIRONMENT DIVISION.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-PGM              PIC X(8).
       01  WS-LINK-PGM         PIC X(8) VALUE 'ACCTVAL'.
       01  WS-MENU-PGM         PIC X(8) VALUE 'MENUPGM'.
       01  WS-ACCOUNT.
           05  ACCT-ID         PIC 9(10).
           05  ACCT-TYPE       PIC X.
           05  ACCT-BALANCE    PIC S9(11)V99 COMP-3.
           05  ACCT-RATE       PIC S9(3)V9(4) COMP-3.
           05  ACCT-OPENED     PIC 9(8).
       01  WS-RETURN-CODE      PIC S9(4) COMP.
       01  WS-COMMAREA         PIC X(100).
       PROCEDURE DIVISION.
       MAIN-PARA.
           PERFORM VALIDATE-ACCOUNT
           PERFORM APPLY-INTEREST
           PERFORM LOG-UPDATE
           PERFORM SHOW-MENU
           GOBACK.
      *
       VALIDATE-ACCOUNT.
           MOVE WS-ACCOUNT TO WS-COMMAREA
           IF ACCT-TYPE = 'S'
               MOVE 'ACCTSAV' TO WS-LINK-PGM
           END-IF
           EXEC CICS LINK PROGRAM(WS-LINK-PGM) COMMAREA(WS-COMMAREA)
           END-EXEC
           MOVE WS-COMMAREA TO WS-ACCOUNT.
      *
       APPLY-INTEREST.
           IF ACCT-BALANCE NOT > ZERO
               GO TO APPLY-INTEREST-EXIT
           END-IF
           MOVE ZERO TO ACCT-RATE
           MOVE ZERO TO WS-RETURN-CODE
           EVALUATE ACCT-TYPE
               WHEN 'S'
                   MOVE 'GETRATE' TO WS-PGM
               WHEN 'D'
                   MOVE 'ASMDATE' TO WS-PGM
               WHEN OTHER
                   MOVE 'GETRATE' TO WS-PGM
           END-EVALUATE
           IF ACCT-OPENED = ZERO
               MOVE 'ASMDATE' TO WS-PGM
           END-IF
           DISPLAY 'RATE FROM ' WS-PGM
           IF ACCT-TYPE = SPACE
               MOVE 'C' TO ACCT-TYPE
           END-IF
           IF ACCT-ID = ZERO
               MOVE 8 TO WS-RETURN-CODE
               GO TO APPLY-INTEREST-EXIT
           END-IF
      * the rate program depends on the account type
           DISPLAY 'ACCOUNT ' ACCT-ID
           CALL WS-PGM USING WS-ACCOUNT WS-RETURN-CODE
           IF WS-RETURN-CODE = ZERO
               COMPUTE ACCT-BALANCE = ACCT-BALANCE
                   + ACCT-BALANCE * ACCT-RATE
           END-IF.
       APPLY-INTEREST-EXIT.
           EXIT.
      *
       LOG-UPDATE.
      * the call to the account log was removed from this paragraph
           DISPLAY 'ACCOUNT UPDATED ' ACCT-ID
           MOVE ZERO TO WS-RETURN-CODE
           IF ACCT-BALANCE < ZERO
               DISPLAY 'NEGATIVE BALANCE ' ACCT-ID
           END-IF
           CONTINUE.
      *
       SHOW-MENU.
           IF WS-RETURN-CODE NOT = ZERO
               DISPLAY 'UPDATE FAILED ' WS-RETURN-CODE
           END-IF
           MOVE SPACES TO WS-COMMAREA
           MOVE ACCT-ID TO WS-COMMAREA
           DISPLAY 'BACK TO MENU'
           IF ACCT-TYPE = 'X'
               MOVE 'ADMMENU' TO WS-MENU-PGM
           END-IF
           EXEC CICS XCTL PROGRAM(WS-MENU-PGM) COMMAREA(WS-COMMAREA)
           END-EXEC.
      * end of ACCTUPD
