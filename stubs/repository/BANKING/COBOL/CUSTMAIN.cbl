       IDENTIFICATION DIVISION.
       PROGRAM-ID. CUSTMAIN.
      * Customer maintenance: reads and writes customers.
       ENVIRONMENT DIVISION.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-PGM              PIC X(8).
       01  WS-ACTION           PIC X.
           88  ACTION-READ     VALUE 'R'.
           88  ACTION-WRITE    VALUE 'W'.
       01  WS-CUSTOMER.
           05  CUST-ID         PIC 9(8).
           05  CUST-NAME       PIC X(30).
           05  CUST-BALANCE    PIC S9(9)V99 COMP-3.
       01  WS-RETURN-CODE      PIC S9(4) COMP.
       PROCEDURE DIVISION.
       MAIN-PARA.
           ACCEPT WS-ACTION
           EVALUATE TRUE
               WHEN ACTION-READ
                   PERFORM READ-CUSTOMER
               WHEN ACTION-WRITE
                   PERFORM WRITE-CUSTOMER
               WHEN OTHER
                   PERFORM AUDIT-ACTION
           END-EVALUATE
           GOBACK.
      *
       READ-CUSTOMER.
           ACCEPT CUST-ID
           IF CUST-ID = ZERO
               MOVE 8 TO WS-RETURN-CODE
               GOBACK
           END-IF
           IF ACTION-READ
               MOVE 'CUSTRD' TO WS-PGM
           ELSE
               MOVE 'CUSTWR' TO WS-PGM
           END-IF
      * the program is chosen at run time
           DISPLAY 'CALLING ' WS-PGM
           CALL WS-PGM USING WS-CUSTOMER WS-RETURN-CODE
           IF WS-RETURN-CODE NOT = ZERO
               DISPLAY 'CUSTOMER ERROR ' WS-RETURN-CODE
           END-IF.
       WRITE-CUSTOMER.
           PERFORM READ-CUSTOMER
           ADD 1 TO CUST-BALANCE
           MOVE 'CUSTWR' TO WS-PGM
           PERFORM WRITE-RECORD.
       WRITE-RECORD.
           DISPLAY 'WRITE ' CUST-ID.
       AUDIT-ACTION.
           MOVE 'AUDLOG' TO WS-PGM
           IF WS-ACTION = 'X'
               MOVE 'CUSTRD' TO WS-PGM
           END-IF
           CALL WS-PGM USING WS-ACTION WS-RETURN-CODE.
      * end of CUSTMAIN
