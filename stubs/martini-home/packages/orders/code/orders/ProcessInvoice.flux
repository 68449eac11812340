{
  "description": "Takes an invoice from queue://orders.invoices through to paid or rejected.",
  "initialState": "Received",
  "states": [
    { "name": "Received", "on": { "valid": "Approved", "invalid": "Rejected" } },
    { "name": "Approved", "on": { "paid": "Paid" } },
    { "name": "Paid", "final": true },
    { "name": "Rejected", "final": true }
  ]
}
